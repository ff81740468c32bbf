/*
 * Connects an EditTextDialog to its layout. The constructor looks up four views by id and stores
 * them in the dialog's fields. It makes the submit and cancel views call the dialog's
 * clickSubmit() and clickCancel(). Those two clicked views are also kept here, so that unbind()
 * can detach their listeners after clearing the dialog's fields.
 */
package com.tornelix.social3d.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class EditTextDialog_ViewBinding implements Unbinder {
  private EditTextDialog target;

  private View submitView;
  private View cancelView;

  @UiThread
  public EditTextDialog_ViewBinding(EditTextDialog target) {
    // The one-argument form searches the dialog window's decor view, so the window must already
    // hold the inflated layout, as after setContentView().
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTextDialog_ViewBinding(final EditTextDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has another type, so a changed layout fails as soon as binding runs.
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTxt'", EditText.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitTxt' and method 'clickSubmit'");
    target.submitTxt = Utils.castView(view, R.id.submit, "field 'submitTxt'", TextView.class);
    submitView = view;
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
    EditTextDialog target = this.target;
    // target is nulled first, so a second unbind() stops here instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
