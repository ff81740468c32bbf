/*
 * First step of changing the phone. The typed login password goes to the presenter, and on success
 * the new-phone screen opens for result. Its RESULT_OK under CODE_CERT_PHONE is passed on and this
 * screen closes. Any other outcome leaves this screen open for another try.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.mine.ResetPhonePresenter;
import com.tornelix.social3d.presenter.view.IRestPhoneView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;

/**
 * 说明: 修改手机号, first step: the login password, then the new phone; RESULT_OK once it is bound.
 */
public class ResetPhoneCertPswActivity extends BaseActivity implements IRestPhoneView {
    /**
     * Callers start this screen under this code through startThisActivity.
     */
    private static final int REQUEST_CODE = 897;
    private static final int CODE_CERT_PHONE = 896;

    private ResetPhonePresenter presenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_reset_phone_cert_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("验证密码");
        presenter = new ResetPhonePresenter(this, this);
        final EditText password = findViewById(R.id.cert_psw);
        findViewById(R.id.cert_psw_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.certPsw(password.getText().toString());
            }
        });
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, ResetPhoneCertPswActivity.class), REQUEST_CODE);
    }

    /**
     * Reached only when the presenter accepts the password.
     */
    @Override
    public void success() {
        ResetPhoneCertPhoneActivity.startThisActivity(this);
    }

    @Override
    public void failed(String msg) {
        Utils.toast(msg);
    }

    /**
     * The view interface also reports code sending, which this step has no use for.
     */
    @Override
    public void isSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_CERT_PHONE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
