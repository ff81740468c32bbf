/*
 * Binds a WeChat identity, passed in as "userInfo", to a phone number. The user requests a code
 * with getCert and submits phone and code through BindPhone with account id 0. If the presenter
 * reports that the phone already has an account, a dialog asks whether to attach WeChat to it and,
 * on confirm, resubmits with that account's id. successLogin returns the logged-in user as the
 * "user" extra with RESULT_OK; other outcomes only show a message.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.model.bean.WeixinUserInfo;
import com.tornelix.social3d.presenter.explore.ThirdPartPresenter;
import com.tornelix.social3d.presenter.view.IThirdPartView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.custom.CommomDialog;
import com.tornelix.social3d.util.Utils;

/**
 * 说明: 微信登录绑定手机号. A WeChat account seen for the first time is bound to a phone proven by its code;
 * the logged-in user goes back to the login screen under 5336 as the extra "user".
 */
public class ThirdPartBindPhoneActivity extends BaseActivity implements IThirdPartView, View.OnClickListener {
    /**
     * Package-visible so the launching screen can match the result.
     */
    static final int REQUEST_CODE = 5336;

    private EditText phone;
    private EditText code;
    private WeixinUserInfo userInfo;
    private ThirdPartPresenter presenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_third_part_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机号");
        // Kept for both submit paths; the same object goes with the first attempt and with the
        // confirmed rebinding.
        userInfo = (WeixinUserInfo) getIntent().getSerializableExtra("userInfo");
        presenter = new ThirdPartPresenter(this, this);
        phone = findViewById(R.id.bind_phone);
        code = findViewById(R.id.bind_code);
        findViewById(R.id.bind_get_code).setOnClickListener(this);
        findViewById(R.id.bind_submit).setOnClickListener(this);
    }

    public static void weixinLogin(Activity context, WeixinUserInfo userInfo) {
        Intent intent = new Intent(context, ThirdPartBindPhoneActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_get_code) {
            presenter.getCert(phone.getText().toString());
        } else {
            // Id 0 marks the first attempt, made without a target account.
            presenter.BindPhone(phone.getText().toString(), code.getText().toString(), userInfo, 0);
        }
    }

    @Override
    public void isSuccess() {
        Utils.toast("验证码已发送");
    }

    @Override
    public void failed(String msg) {
        Utils.toast(msg);
    }

    @Override
    public void successLogin(User user) {
        Intent intent = new Intent();
        intent.putExtra("user", user);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** The phone belongs to an account already: the WeChat account is bound to it once the user agrees. */
    @Override
    public void alreadyBindPhone(final User user) {
        new CommomDialog(this, R.style.dialog, "该手机号已注册账号" + user.getUsername() + "，是否将微信绑定到该账号？",
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Phone and code are read from the fields again, so edits made while
                            // the dialog is open are sent.
                            presenter.BindPhone(phone.getText().toString(), code.getText().toString(), userInfo, user.getId());
                        }
                    }
                }).show();
    }

    @Override
    public void needBindPhone(WeixinUserInfo userInfo) {
        // The passed userInfo is not stored; the screen keeps the one from its intent.
        Utils.toast("请绑定手机号");
    }

    @Override
    public void failedLogin(String msg) {
        Utils.toast(msg);
    }
}
