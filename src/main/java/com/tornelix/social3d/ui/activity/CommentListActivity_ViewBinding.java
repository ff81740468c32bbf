/*
 * Connects five required views of a CommentListActivity (input box, list, empty panel, network
 * error panel and loading panel) to its package-visible fields, and clears them in unbind. Views
 * are looked up under the window decor view, or under a root view the caller passes in. unbind
 * works once per binding: it forgets the target and nulls each field, and a repeated call throws
 * IllegalStateException.
 */
package com.tornelix.social3d.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    // The decor view is the root of the whole activity window, so every id in the inflated layout
    // is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
    this.target = target;

    // The lookup fails when the id is absent or of another view class, and names the quoted field
    // in that error.
    target.input = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'input'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.noCommnet = Utils.findRequiredViewAsType(source, R.id.no_comment, "field 'noCommnet'", LinearLayout.class);
    target.networkErro = Utils.findRequiredViewAsType(source, R.id.networkErro, "field 'networkErro'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any second unbind into the IllegalStateException above.
    this.target = null;

    target.input = null;
    target.mListView = null;
    target.noCommnet = null;
    target.networkErro = null;
    target.loading = null;
  }
}
