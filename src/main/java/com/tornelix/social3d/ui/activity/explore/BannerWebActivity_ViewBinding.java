/*
 * Connects a BannerWebActivity to its WebView and ProgressBar by finding them by id in a view
 * tree, and disconnects them on unbind. The one-argument constructor searches the activity
 * window's decor view.
 */
package com.tornelix.social3d.ui.activity.explore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class BannerWebActivity_ViewBinding implements Unbinder {
  private BannerWebActivity target;

  @UiThread
  public BannerWebActivity_ViewBinding(BannerWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BannerWebActivity_ViewBinding(BannerWebActivity target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.slide_web, "field 'web'", WebView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerWebActivity target = this.target;
    // Clearing target before the fields means only the first unbind succeeds; any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.bar = null;
  }
}
