/*
 * Registration runs in two stages on one screen, told apart by the phone field. While it is null,
 * the next button asks RegisterPresenter to check phone and password and send a code. toNext then
 * stores both values, locks their inputs and reveals the code row. After that, the same button
 * calls register on the cert presenter with the stored values and the typed code. registerSuccess
 * opens the profile setup screen, and its RESULT_OK under CODE_SET_INFO is passed back to the
 * caller.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.mine.RegisterCertPresenter;
import com.tornelix.social3d.presenter.mine.RegisterPresenter;
import com.tornelix.social3d.presenter.view.IRegisterView;
import com.tornelix.social3d.presenter.view.IReigsterCertView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;

/**
 * 说明: 注册. Phone and password first; once the code is sent, the same screen takes the code, and the
 * registered user goes on to set name, gender and avatar. Its result (RESULT_OK) goes to the login screen.
 */
public class RegisterActivity extends BaseActivity implements IRegisterView, IReigsterCertView, View.OnClickListener {
    private static final int REQUEST_CODE = 997;
    private static final int CODE_SET_INFO = 995;

    private EditText phoneEdit;
    private EditText pswEdit;
    private EditText codeEdit;
    private Button next;
    private RegisterPresenter presenter;
    private RegisterCertPresenter certPresenter;
    /**
     * Set only by toNext; null means the first stage is still active.
     */
    private String phone;
    private String psw;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("注册");
        presenter = new RegisterPresenter(this, this);
        certPresenter = new RegisterCertPresenter(this, this);
        phoneEdit = findViewById(R.id.register_phone);
        pswEdit = findViewById(R.id.register_password);
        codeEdit = findViewById(R.id.register_code);
        next = findViewById(R.id.register_next);
        next.setOnClickListener(this);
        findViewById(R.id.register_get_code).setOnClickListener(this);
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, RegisterActivity.class), REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_get_code) {
            // Uses the phone stored by toNext rather than the field, so the code goes to the
            // number that was checked.
            certPresenter.getCert(phone);
        } else if (phone == null) {
            // Typed values are not kept until the presenter confirms them through toNext.
            presenter.sendCert(phoneEdit.getText().toString(), pswEdit.getText().toString());
        } else {
            certPresenter.register(phone, psw, codeEdit.getText().toString());
        }
    }

    /** 验证码已发送: the code row shows and the button registers. */
    @Override
    public void toNext(String phone, String psw) {
        this.phone = phone;
        this.psw = psw;
        // Locking the inputs keeps the shown values equal to the stored ones the register call
        // will use.
        phoneEdit.setEnabled(false);
        pswEdit.setEnabled(false);
        findViewById(R.id.register_code_row).setVisibility(View.VISIBLE);
        next.setText(R.string.account_register);
        isSuccess();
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
    public void registerSuccess(String id) {
        // The id comes from the presenter; phone and password go along from the stored fields.
        RegisterSetInfoAcitvity.startThisActivity(this, phone, psw, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SET_INFO && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
