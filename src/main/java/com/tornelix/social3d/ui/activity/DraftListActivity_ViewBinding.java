/*
 * ButterKnife binding that finds the view with id none as a LinearLayout and stores it in
 * DraftListActivity's none field. unbind clears that field, and a second unbind throws.
 */
package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class DraftListActivity_ViewBinding implements Unbinder {
  private DraftListActivity target;

  @UiThread
  public DraftListActivity_ViewBinding(DraftListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DraftListActivity_ViewBinding(DraftListActivity target, View source) {
    this.target = target;

    target.none = Utils.findRequiredViewAsType(source, R.id.none, "field 'none'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftListActivity target = this.target;
    // target is nulled by the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.none = null;
  }
}
