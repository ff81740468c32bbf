/*
 * Two-step password recovery. The get-code button asks the presenter to send a code to the typed
 * phone, and the next button passes phone and code to cert. When the presenter reports success
 * through nextStep, the password-change screen opens for result. Only its RESULT_OK under
 * CODE_ALTER_PSW makes this screen return RESULT_OK and close, so backing out of the second step
 * leaves the user here.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.mine.ForgetPswPresenter;
import com.tornelix.social3d.presenter.view.IForgetPswView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;

/**
 * 说明: 忘记密码. The code sent to the phone proves it; the new password is set on the next screen, and
 * RESULT_OK goes back to the login screen.
 */
public class ForgetPswAcitivty extends BaseActivity implements IForgetPswView, View.OnClickListener {
    /**
     * Request code under which callers launch this screen through startThisActivity.
     */
    private static final int REQUEST_CODE = 998;
    private static final int CODE_ALTER_PSW = 992;

    private EditText phone;
    private EditText code;
    private ForgetPswPresenter presenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("忘记密码");
        presenter = new ForgetPswPresenter(this, this);
        phone = findViewById(R.id.forget_phone);
        code = findViewById(R.id.forget_code);
        findViewById(R.id.forget_get_code).setOnClickListener(this);
        findViewById(R.id.forget_next).setOnClickListener(this);
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, ForgetPswAcitivty.class), REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the get-code button is treated as the next button, so only these two
        // views may share this listener.
        if (v.getId() == R.id.forget_get_code) {
            presenter.getCert(phone.getText().toString());
        } else {
            presenter.cert(phone.getText().toString(), code.getText().toString());
        }
    }

    @Override
    public void isSuccess() {
        Utils.toast("验证码已发送");
    }

    @Override
    public void isFailed(String msg) {
        Utils.toast(msg);
    }

    @Override
    public void nextStep(String phone) {
        AlterPswActivity.startThisActivity(this, phone, CODE_ALTER_PSW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_ALTER_PSW && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
