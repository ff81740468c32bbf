/*
 * Binds an IconDialog to its layout. Four views are found by id and assigned to the dialog's
 * fields. The submit and cancel views get click listeners that call clickSubmit() and
 * clickCancel(). Those two views are remembered so unbind() can remove the listeners after nulling
 * the dialog's fields. ButterKnife.bind(this) in IconDialog.onCreate() leads here.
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

public class IconDialog_ViewBinding implements Unbinder {
  private IconDialog target;

  private View submitView;
  private View cancelView;

  @UiThread
  public IconDialog_ViewBinding(IconDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IconDialog_ViewBinding(final IconDialog target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes these lookups throw IllegalStateException,
    // with the quoted field and method names in the message.
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitTxt' and method 'clickSubmit'");
    target.submitTxt = Utils.castView(view, R.id.submit, "field 'submitTxt'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled, so a fast double tap does not run clickSubmit() twice.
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
    IconDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second call fail the check above; removing the listeners stops
    // the views from holding the dialog.
    this.target = null;

    target.contentTxt = null;
    target.titleTxt = null;
    target.submitTxt = null;
    target.cancelTxt = null;

    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
