package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tornelix.social3d.R;
import com.tornelix.social3d.presenter.mine.AlterPswPresenter;
import com.tornelix.social3d.presenter.view.IAlterPswView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.util.Utils;

/**
 * 说明: 设置新密码 for the phone proven on the screen before; RESULT_OK once it is set.
 */
public class AlterPswActivity extends BaseActivity implements IAlterPswView {
    private AlterPswPresenter presenter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_alter_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置新密码");
        presenter = new AlterPswPresenter(this, this);
        final EditText password = findViewById(R.id.alter_password);
        final EditText again = findViewById(R.id.alter_password_again);
        findViewById(R.id.alter_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.alterPsw(password.getText().toString(), again.getText().toString(),
                        getIntent().getStringExtra("phone"));
            }
        });
    }

    public static void startThisActivity(Activity context, String phone, int requestCode) {
        Intent intent = new Intent(context, AlterPswActivity.class);
        intent.putExtra("phone", phone);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void isSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void isFailed(String msg) {
        Utils.toast(msg);
    }
}
