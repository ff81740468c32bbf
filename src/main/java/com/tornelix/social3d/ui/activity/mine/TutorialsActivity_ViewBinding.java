/*
 * Binds TutorialsActivity's annotated view fields by looking up each ID in a source view, and
 * clears those fields again on unbind.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class TutorialsActivity_ViewBinding implements Unbinder {
    private TutorialsActivity target;

    @UiThread
    public TutorialsActivity_ViewBinding(TutorialsActivity target) {
        // With no source given, the search covers the activity's decor view, which holds its whole
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TutorialsActivity_ViewBinding(TutorialsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the ID is missing or
        // the view is not the expected type, so a layout mismatch shows up at bind time.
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

    }

    @CallSuper
    @Override
    public void unbind() {
        TutorialsActivity target = this.target;
        // target also acts as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.imageView1 = null;
        target.imageView2 = null;
        target.imageView3 = null;

        target.text1 = null;
        target.text2 = null;
        target.text3 = null;

        target.text_remind = null ;
        target.text_first = null ;
        target.text_second = null;

        target.backgroud = null;
    }
}
