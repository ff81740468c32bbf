/*
 * Connects the views of PublishActivity's layout to its fields and later releases them. The
 * one-argument constructor searches under the activity's window decor view, and the two-argument
 * one searches any given root view, stores the activity and fills its eight fields. unbind must
 * follow a binding exactly once: it drops the stored activity and nulls every field, and a second
 * call throws.
 */
package com.tornelix.social3d.ui.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target) {
    // The decor view is the search root, so the activity's content must already be in place before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is absent under source
    // or the view has another class; note that mGLView comes from R.id.img.
    target.floor = Utils.findRequiredViewAsType(source, R.id.layout_floor, "field 'floor'", RelativeLayout.class);
    target.mGLView = Utils.findRequiredViewAsType(source, R.id.img, "field 'mGLView'", OpenGLView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'input'", EditText.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", ImageView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", ImageView.class);
    target.location_view = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'location_view'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
    target.callFriend = Utils.findRequiredViewAsType(source, R.id.call_friend, "field 'callFriend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // The stored target serves as the guard, since the first unbind nulls it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floor = null;
    target.mGLView = null;
    target.input = null;
    target.label = null;
    target.location = null;
    target.location_view = null;
    target.right = null;
    target.callFriend = null;
  }
}
