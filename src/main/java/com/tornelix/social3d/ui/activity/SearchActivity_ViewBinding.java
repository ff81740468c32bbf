package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.editText4, "field 'search'", SearchView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.id_lv_citys, "field 'listView'", ListView.class);
    target.City = Utils.findRequiredViewAsType(source, R.id.search_city_1, "field 'City'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'back'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.listView = null;
    target.City = null;
    target.back = null;
  }
}
