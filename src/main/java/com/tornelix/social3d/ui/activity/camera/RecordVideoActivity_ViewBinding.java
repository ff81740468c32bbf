/*
 * Binds sixteen views of RecordVideoActivity's layout to fields of the activity and clears them
 * again. Binding searches either the window's decor view or a supplied root view, and keeps the
 * activity so unbind can null the same fields. Calls must go bind, then unbind once, because a
 * repeated unbind throws once the stored activity is gone.
 */
package com.tornelix.social3d.ui.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.custom.GifView;

public class RecordVideoActivity_ViewBinding implements Unbinder {
  private RecordVideoActivity target;

  @UiThread
  public RecordVideoActivity_ViewBinding(RecordVideoActivity target) {
    // The search starts from the decor view, so the layout has to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoActivity_ViewBinding(RecordVideoActivity target, View source) {
    this.target = target;

    // Several fields differ from their ids: draft comes from draft_image, tutorialBtn from info,
    // relative from relative1, gifclose from gif_close, and recordTips and dealTips from
    // tips_record and tips_deal. A renamed id must be changed here as well.
    target.draft = Utils.findRequiredViewAsType(source, R.id.draft_image, "field 'draft'", ImageView.class);
    target.frame1 = Utils.findRequiredViewAsType(source, R.id.frame1, "field 'frame1'", FrameLayout.class);
    target.lay_tool = Utils.findRequiredViewAsType(source, R.id.lay_tool, "field 'lay_tool'", LinearLayout.class);
    target.tutorialBtn = Utils.findRequiredViewAsType(source, R.id.info, "field 'tutorialBtn'", ImageView.class);
    target.exitBtn = Utils.findRequiredViewAsType(source, R.id.exitBtn, "field 'exitBtn'", ImageView.class);
    target.lightBtn = Utils.findRequiredViewAsType(source, R.id.lightBtn, "field 'lightBtn'", ImageView.class);
    target.switchCamera = Utils.findRequiredViewAsType(source, R.id.switchCamera, "field 'switchCamera'", ImageView.class);
    target.log = Utils.findRequiredViewAsType(source, R.id.log, "field 'log'", TextView.class);
    target.tag_start = Utils.findRequiredViewAsType(source, R.id.tag_start, "field 'tag_start'", ImageView.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.startBtn, "field 'startBtn'", ImageView.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative1, "field 'relative'", RelativeLayout.class);
    target.gifclose = Utils.findRequiredViewAsType(source, R.id.gif_close, "field 'gifclose'", ImageView.class);
    // GifView and CircleProgressBar are checked by class, so the layout must declare those types,
    // or subclasses of them, for these ids.
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifview, "field 'gifView'", GifView.class);
    target.mCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mCircleProgressBar'", CircleProgressBar.class);
    target.recordTips = Utils.findRequiredViewAsType(source, R.id.tips_record, "field 'recordTips'", TextView.class);
    target.dealTips = Utils.findRequiredViewAsType(source, R.id.tips_deal, "field 'dealTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordVideoActivity target = this.target;
    // The target is nulled before the fields, so a repeated call fails at once instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draft = null;
    target.frame1 = null;
    target.lay_tool = null;
    target.tutorialBtn = null;
    target.exitBtn = null;
    target.lightBtn = null;
    target.switchCamera = null;
    target.log = null;
    target.tag_start = null;
    target.startBtn = null;
    target.relative = null;
    target.gifclose = null;
    target.gifView = null;
    target.mCircleProgressBar = null;
    target.recordTips = null;
    target.dealTips = null;
  }
}
