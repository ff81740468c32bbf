/*
 * Binds and releases the four view fields of SearchUserFragment following the ButterKnife pattern.
 * The constructor looks each view up by id in the inflated layout and casts it, and unbind sets
 * the fields back to null.
 */
package com.tornelix.social3d.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class SearchUserFragment_ViewBinding implements Unbinder {
  private SearchUserFragment target;

  @UiThread
  public SearchUserFragment_ViewBinding(SearchUserFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.note, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.none1, "field 'loading'", RelativeLayout.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.networkErro, "field 'networkErro'", LinearLayout.class);
    target.noNote = Utils.findRequiredViewAsType(source, R.id.no_note, "field 'noNote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of running again silently.
    this.target = null;

    target.recyclerView = null;
    target.loading = null;
    target.networkErro = null;
    target.noNote = null;
  }
}
