/*
 * ButterKnife binding for LoginActivity. The constructor looks up each view by id, stores it in
 * the activity's fields and wires the WeChat button to wxLogin; unbind clears the same fields.
 * Binding must happen after the layout is set, since every lookup is required and fails when its
 * id is missing. unbind may be called only once.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View wxLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no explicit root, views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", EditText.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.login_close, "field 'close'", RelativeLayout.class);
    target.forgetpsw = Utils.findRequiredViewAsType(source, R.id.login_forget_psw, "field 'forgetpsw'", TextView.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.login_register, "field 'register'", TextView.class);
    target.Login = Utils.findRequiredViewAsType(source, R.id.login_login, "field 'Login'", Button.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.login_tips, "field 'tips'", TextView.class);
    // The WeChat button needs both a field and a click handler, so its view is kept in wxLoginView
    // for unbind to detach.
    view = Utils.findRequiredView(source, R.id.wx_login, "field 'wxLogin' and method 'wxLogin'");
    target.wxLogin = Utils.castView(view, R.id.wx_login, "field 'wxLogin'", ImageButton.class);
    wxLoginView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not start wxLogin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.close = null;
    target.forgetpsw = null;
    target.register = null;
    target.Login = null;
    target.tips = null;
    target.wxLogin = null;

    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
  }
}
