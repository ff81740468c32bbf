/*
 * Connects a CommomDialog to its views. The constructor finds the content, title, submit and
 * cancel text views in the dialog's view tree, stores them in the dialog's fields, and routes
 * clicks on submit and cancel to clickSubmit and clickCancel. unbind undoes this once, clearing
 * the fields and listeners; until then the binding holds a reference to the dialog.
 */
package com.tornelix.social3d.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class CommomDialog_ViewBinding implements Unbinder {
  private CommomDialog target;

  private View submitView;
  private View cancelView;

  @UiThread
  public CommomDialog_ViewBinding(CommomDialog target) {
    // Searches from the window's decor view, so the dialog's content must already be set; the
    // required lookups throw if a view is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommomDialog_ViewBinding(final CommomDialog target, View source) {
    this.target = target;

    View view;
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitTxt' and method 'clickSubmit'");
    target.submitTxt = Utils.castView(view, R.id.submit, "field 'submitTxt'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops further clicks until the main thread posts its reset, so a
    // rapid double tap runs clickSubmit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelTxt' and method 'clickCancel'");
    target.cancelTxt = Utils.castView(view, R.id.cancel, "field 'cancelTxt'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommomDialog target = this.target;
    // A second unbind fails fast instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTxt = null;
    target.titleTxt = null;
    target.submitTxt = null;
    target.cancelTxt = null;

    // submitView and cancelView are kept only so their listeners can be removed here, which drops
    // the listeners' references to the dialog.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
