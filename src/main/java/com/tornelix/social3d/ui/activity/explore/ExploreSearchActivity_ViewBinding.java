/*
 * Connects eight ExploreSearchActivity fields to their views by id and disconnects them on unbind.
 * Each lookup throws an exception naming the field when the id is missing from the source tree or
 * the view has another type.
 */
package com.tornelix.social3d.ui.activity.explore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class ExploreSearchActivity_ViewBinding implements Unbinder {
  private ExploreSearchActivity target;

  @UiThread
  public ExploreSearchActivity_ViewBinding(ExploreSearchActivity target) {
    // Without an explicit source, views are looked up in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExploreSearchActivity_ViewBinding(ExploreSearchActivity target, View source) {
    this.target = target;

    // The quoted field names are used only in the message of a failed lookup.
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.sv, "field 'mSearch'", SearchView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'cancel'", TextView.class);
    target.mRecycle = Utils.findRequiredViewAsType(source, R.id.search_recycle, "field 'mRecycle'", RecyclerView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.result_group, "field 'mRadioGroup'", RadioGroup.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.result_2, "field 'layout'", RelativeLayout.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'radio1'", RadioButton.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.none1, "field 'loading'", RelativeLayout.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.networkErro, "field 'networkErro'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreSearchActivity target = this.target;
    // target is cleared before the fields, so only the first unbind succeeds and later calls
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearch = null;
    target.cancel = null;
    target.mRecycle = null;
    target.mRadioGroup = null;
    target.layout = null;
    target.radio1 = null;
    target.loading = null;
    target.networkErro = null;
  }
}
