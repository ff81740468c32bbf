package com.tornelix.social3d.ui.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class VideoHandleActivity_ViewBinding implements Unbinder {
  private VideoHandleActivity target;

  private View backView;

  @UiThread
  public VideoHandleActivity_ViewBinding(VideoHandleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoHandleActivity_ViewBinding(final VideoHandleActivity target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHandleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
