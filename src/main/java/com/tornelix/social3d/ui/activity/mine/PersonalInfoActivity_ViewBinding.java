/*
 * Binds PersonalInfoActivity's @BindView fields to the views with matching ids inside a source
 * view, and clears them again on unbind. The one-argument constructor uses the activity's decor
 * view as the source. findRequiredViewAsType looks up each id and casts the view to the field's
 * type. If a view is missing or of the wrong type, it fails with the quoted field description in
 * the message.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
    private PersonalInfoActivity target;

    @UiThread
    public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
        // target is kept so that unbind can null the same twelve fields later.
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.self_name, "field 'name'", TextView.class);
        target.sexy = Utils.findRequiredViewAsType(source, R.id.self_sexy, "field 'sexy'", TextView.class);
        target.birthday = Utils.findRequiredViewAsType(source, R.id.self_birthday, "field 'birthday'", TextView.class);
        target.distinct = Utils.findRequiredViewAsType(source, R.id.self_distinct, "field 'distinct'", TextView.class);
        target.intro = Utils.findRequiredViewAsType(source, R.id.self_intro, "field 'intro'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.self_phone, "field 'phone'", TextView.class);
        target.setting2 = Utils.findRequiredViewAsType(source, R.id.setting2, "field 'setting2'", RelativeLayout.class);
        target.setting3 = Utils.findRequiredViewAsType(source, R.id.setting3, "field 'setting3'", RelativeLayout.class);
        target.setting4 = Utils.findRequiredViewAsType(source, R.id.setting4, "field 'setting4'", RelativeLayout.class);
        target.setting5 = Utils.findRequiredViewAsType(source, R.id.setting5, "field 'setting5'", RelativeLayout.class);
        target.setting6 = Utils.findRequiredViewAsType(source, R.id.setting6, "field 'setting6'", RelativeLayout.class);
        target.setting7 = Utils.findRequiredViewAsType(source, R.id.setting7, "field 'setting7'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalInfoActivity target = this.target;
        // A second unbind throws because the first one cleared target. target is cleared before
        // the fields, so the binding holds no reference to the activity afterward.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each bound field so the activity stops referencing the views.
        target.name = null;
        target.sexy = null;
        target.birthday = null;
        target.distinct = null;
        target.intro = null;
        target.phone = null;
        target.setting2 = null;
        target.setting3 = null;
        target.setting4 = null;
        target.setting5 = null;
        target.setting6 = null;
        target.setting7 = null;
    }
}
