/*
 * Fills DateTimeDialog's cancel, sure and pick fields from the views with ids textView14,
 * textView15 and date_pick_check under the given root, failing if any is missing or of another
 * type. unbind clears them and may run only once. No click handling is set up here; DateTimeDialog
 * registers itself as the listener in initView.
 */
package com.tornelix.social3d.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class DateTimeDialog_ViewBinding implements Unbinder {
  private DateTimeDialog target;

  @UiThread
  public DateTimeDialog_ViewBinding(DateTimeDialog target) {
    // Using the decor view means the dialog's content must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateTimeDialog_ViewBinding(DateTimeDialog target, View source) {
    this.target = target;

    target.cancel = Utils.findRequiredViewAsType(source, R.id.textView14, "field 'cancel'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.textView15, "field 'sure'", TextView.class);
    target.pick = Utils.findRequiredViewAsType(source, R.id.date_pick_check, "field 'pick'", DatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateTimeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.sure = null;
    target.pick = null;
  }
}
