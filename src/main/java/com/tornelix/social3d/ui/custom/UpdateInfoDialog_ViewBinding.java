/*
 * Assigns the four annotated TextViews of UpdateInfoDialog and routes taps on submit and cancel to
 * clickSubmit and clickCancel. The two clickable views are also kept in fields, so that unbind can
 * detach their listeners after clearing the dialog's fields. unbind may run only once.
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

public class UpdateInfoDialog_ViewBinding implements Unbinder {
  private UpdateInfoDialog target;

  private View view2131689698;

  private View view2131689683;

  @UiThread
  public UpdateInfoDialog_ViewBinding(UpdateInfoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateInfoDialog_ViewBinding(final UpdateInfoDialog target, View source) {
    this.target = target;

    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTxt'", TextView.class);
    // One local is reused for both clickable views: each is found, cast to TextView, stored, and
    // then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitTxt' and method 'clickSubmit'");
    target.submitTxt = Utils.castView(view, R.id.submit, "field 'submitTxt'", TextView.class);
    view2131689698 = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so a quick double tap does not notify the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancelTxt' and method 'clickCancel'");
    target.cancelTxt = Utils.castView(view, R.id.cancel, "field 'cancelTxt'", TextView.class);
    view2131689683 = view;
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
    UpdateInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTxt = null;
    target.titleTxt = null;
    target.submitTxt = null;
    target.cancelTxt = null;

    // Removing the listeners stops later taps from calling into a dialog whose bindings are gone.
    view2131689698.setOnClickListener(null);
    view2131689698 = null;
    view2131689683.setOnClickListener(null);
    view2131689683 = null;
  }
}
