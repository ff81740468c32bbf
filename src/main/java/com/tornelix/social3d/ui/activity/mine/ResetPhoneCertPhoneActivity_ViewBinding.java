/*
 * Connects the four view fields of the phone-rebinding screen to their layout views by id and
 * clears them again on unbind. Each lookup fails if its view is missing or of another class, so
 * the layout must provide all four ids with matching types.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.custom.ClearEditText;

public class ResetPhoneCertPhoneActivity_ViewBinding implements Unbinder {
	private ResetPhoneCertPhoneActivity target;

	@UiThread
	public ResetPhoneCertPhoneActivity_ViewBinding(ResetPhoneCertPhoneActivity target) {
		// Uses the window's decor view as the search root, so any view in the activity's layout
		// can be found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ResetPhoneCertPhoneActivity_ViewBinding(ResetPhoneCertPhoneActivity target, View source) {
		this.target = target;

		target.getCert = Utils.findRequiredViewAsType(source, R.id.get_cert, "field 'getCert'", Button.class);
		target.cert_phone = Utils.findRequiredViewAsType(source, R.id.cert_phone, "field 'cert_phone'", ClearEditText.class);
		target.cert_cert = Utils.findRequiredViewAsType(source, R.id.cert_cert, "field 'cert_cert'", EditText.class);
		target.change = Utils.findRequiredViewAsType(source, R.id.reset_next_step, "field 'change'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ResetPhoneCertPhoneActivity target = this.target;
		// Unbinding twice throws, because the target reference is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.getCert = null;
		target.cert_phone = null;
		target.cert_cert = null;
		target.change = null;
	}
}
