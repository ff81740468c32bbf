/*
 * Binds a home fragment's list, refresh layout, network-error view, empty-state views and loading
 * view from its root. It sets each field and nulls each one again on unbind. A field may use an id
 * with another name, so the lookups below are the key for which view each field holds.
 */
package com.tornelix.social3d.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view is not of the given class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.networkErro, "field 'networkErro'", LinearLayout.class);
    target.none = Utils.findRequiredViewAsType(source, R.id.none, "field 'none'", LinearLayout.class);
    target.none2 = Utils.findRequiredViewAsType(source, R.id.none2, "field 'none2'", LinearLayout.class);
    target.none3 = Utils.findRequiredViewAsType(source, R.id.none3, "field 'none3'", LinearLayout.class);
    target.none4 = Utils.findRequiredViewAsType(source, R.id.none4, "field 'none4'", LinearLayout.class);
    // The loading field is found by R.id.none1 and must be a RelativeLayout, unlike the
    // LinearLayout empty views.
    target.loading = Utils.findRequiredViewAsType(source, R.id.none1, "field 'loading'", RelativeLayout.class);
    target.noNote = Utils.findRequiredViewAsType(source, R.id.no_note, "field 'noNote'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, since the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.networkErro = null;
    target.none = null;
    target.none2 = null;
    target.none3 = null;
    target.none4 = null;
    target.loading = null;
    target.noNote = null;
    // After this the fragment must not touch these fields, which are all null.
    target.swipeRefreshLayout = null;
  }
}
