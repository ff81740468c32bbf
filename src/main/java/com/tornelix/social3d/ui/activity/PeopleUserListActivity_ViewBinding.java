/*
 * Fills the activity's five view fields from a root view and sets them back to null on unbind.
 */
package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class PeopleUserListActivity_ViewBinding implements Unbinder {
  private PeopleUserListActivity target;

  @UiThread
  public PeopleUserListActivity_ViewBinding(PeopleUserListActivity target) {
    // Uses the window's decor view as the root, so all five ids are looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeopleUserListActivity_ViewBinding(PeopleUserListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // field name appears in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.noFans = Utils.findRequiredViewAsType(source, R.id.no_fans, "field 'noFans'", LinearLayout.class);
    target.noFollow = Utils.findRequiredViewAsType(source, R.id.no_follow, "field 'noFollow'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.networkErro, "field 'networkErro'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleUserListActivity target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.noFans = null;
    target.noFollow = null;
    target.loading = null;
    target.networkErro = null;
  }
}
