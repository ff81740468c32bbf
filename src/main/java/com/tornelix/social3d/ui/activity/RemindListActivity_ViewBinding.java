/*
 * Binds four views of a RemindListActivity to its fields by resource ID, looking each one up under
 * a given root view, and clears those fields again on unbind. The one-argument constructor uses
 * the window's decor view as that root. Unbind works once: a second call finds the target already
 * cleared and throws.
 */
package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class RemindListActivity_ViewBinding implements Unbinder {
  private RemindListActivity target;

  @UiThread
  public RemindListActivity_ViewBinding(RemindListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindListActivity_ViewBinding(RemindListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.none = Utils.findRequiredViewAsType(source, R.id.none, "field 'none'", LinearLayout.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.networkErro, "field 'networkErro'", LinearLayout.class);
    // The loading field is looked up under the ID none1. A missing view, or one that is not a
    // RelativeLayout, makes findRequiredViewAsType throw.
    target.loading = Utils.findRequiredViewAsType(source, R.id.none1, "field 'loading'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.none = null;
    target.networkErro = null;
    target.loading = null;
  }
}
