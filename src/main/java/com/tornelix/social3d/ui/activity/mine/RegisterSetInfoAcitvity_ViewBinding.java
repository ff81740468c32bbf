/*
 * Connects the activity's view fields to the views in its layout by id. Construction fills all
 * five fields, and unbind sets them back to null. The activity's listeners in initView dereference
 * these fields, so binding must have happened before that code runs.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.custom.ClearEditText;

public class RegisterSetInfoAcitvity_ViewBinding implements Unbinder {
	private RegisterSetInfoAcitvity target;

	@UiThread
	public RegisterSetInfoAcitvity_ViewBinding(RegisterSetInfoAcitvity target) {
		// With no source view given, the activity window's decor view is searched, which covers
		// the whole inflated layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RegisterSetInfoAcitvity_ViewBinding(RegisterSetInfoAcitvity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view is not of the given class;
		// the quoted field name appears in that error.
		target.photo = Utils.findRequiredViewAsType(source, R.id.set_info_photo, "field 'photo'", ImageView.class);
		target.sexy = Utils.findRequiredViewAsType(source, R.id.sexy, "field 'sexy'", RadioGroup.class);
		target.pass = Utils.findRequiredViewAsType(source, R.id.textView13, "field 'pass'", TextView.class);
		target.username = Utils.findRequiredViewAsType(source, R.id.set_username, "field 'username'", ClearEditText.class);
		target.finish = Utils.findRequiredViewAsType(source, R.id.set_finish, "field 'finish'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		RegisterSetInfoAcitvity target = this.target;
		// A second unbind fails fast instead of silently clearing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.photo = null;
		target.sexy = null;
		target.pass = null;
		target.username = null;
		target.finish = null;
	}
}
