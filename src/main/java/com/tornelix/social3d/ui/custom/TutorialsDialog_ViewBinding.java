/*
 * Assigns the annotated view fields of TutorialsDialog by id, and clears them again on unbind. The
 * one-argument constructor searches the dialog window's decor view, while the two-argument one
 * accepts any root view. Every lookup must find a view of the declared type, or binding fails.
 * unbind is a teardown that can run only once.
 */
package com.tornelix.social3d.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TutorialsDialog_ViewBinding implements Unbinder {
  private TutorialsDialog target;

  @UiThread
  public TutorialsDialog_ViewBinding(TutorialsDialog target) {
    // The decor view holds the dialog's layout only after setContentView, so binding earlier finds
    // none of these ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutorialsDialog_ViewBinding(TutorialsDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type, for example if image1_1 were not a CircleImageView.
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image1_1, "field 'imageView1'", CircleImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.image2_2, "field 'imageView2'", CircleImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.image3_3, "field 'imageView3'", CircleImageView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.text_remind = Utils.findRequiredViewAsType(source, R.id.text_remind, "field 'text_remind'", TextView.class);
    target.text_first = Utils.findRequiredViewAsType(source, R.id.text_remind_first, "field 'text_first'", TextView.class);
    target.text_second = Utils.findRequiredViewAsType(source, R.id.text_remind_second, "field 'text_second'", TextView.class);
    target.backgroud = Utils.findRequiredViewAsType(source, R.id.tutorial_background, "field 'backgroud'", LinearLayout.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialsDialog target = this.target;
    // target is nulled before the fields are, so a second unbind fails fast with this exception
    // instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text_remind = null;
    target.text_first = null;
    target.text_second = null;
    target.backgroud = null;
    target.close = null;
  }
}
