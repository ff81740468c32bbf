/*
 * Binds five required views of a BaiduMapActivity to its fields by resource id, and clears them
 * again in unbind. The one-argument constructor searches the activity window's decor view, and the
 * two-argument form searches any given root view. unbind may succeed only once per binding. It
 * drops the stored target and nulls every bound field, and a second call throws
 * IllegalStateException.
 */
package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class BaiduMapActivity_ViewBinding implements Unbinder {
  private BaiduMapActivity target;

  @UiThread
  public BaiduMapActivity_ViewBinding(BaiduMapActivity target) {
    // Searching from the decor view covers the whole window, so an id anywhere in the activity's
    // layout is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduMapActivity_ViewBinding(BaiduMapActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the given class,
    // and the quoted field name goes into that error.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv, "field 'mSearchView'", SearchView.class);
    target.suggestionPanel = Utils.findRequiredViewAsType(source, R.id.map_list_r, "field 'suggestionPanel'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.map_first_list, "field 'listView'", ListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'title'", TextView.class);
    target.initLocation = Utils.findRequiredViewAsType(source, R.id.init_location, "field 'initLocation'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the check above.
    this.target = null;

    target.mSearchView = null;
    target.suggestionPanel = null;
    target.listView = null;
    target.title = null;
    target.initLocation = null;
  }
}
