/*
 * Binds a profile screen's avatar, name, description, icons and three counters from its root view,
 * and clears them on unbind.
 */
package com.tornelix.social3d.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Field and id names differ here. recomend comes from R.id.recommend, and remind comes from
    // R.id.remind_tips.
    target.recomend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'recomend'", ImageView.class);
    target.sexy = Utils.findRequiredViewAsType(source, R.id.sexy, "field 'sexy'", ImageView.class);
    target.remind = Utils.findRequiredViewAsType(source, R.id.remind_tips, "field 'remind'", ImageView.class);
    // The avatar view must be a CircleImageView, otherwise the lookup throws.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
    // The three counters are plain TextViews, and the fragment sets their text.
    target.num_note = Utils.findRequiredViewAsType(source, R.id.num_note, "field 'num_note'", TextView.class);
    target.num_fans = Utils.findRequiredViewAsType(source, R.id.num_fans, "field 'num_fans'", TextView.class);
    target.num_follow = Utils.findRequiredViewAsType(source, R.id.num_follow, "field 'num_follow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind throws.
    this.target = null;

    target.recomend = null;
    target.sexy = null;
    target.remind = null;
    target.avatar = null;
    target.username = null;
    target.des = null;
    target.num_note = null;
    target.num_fans = null;
    target.num_follow = null;
  }
}
