package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.activity.BaseActivity;

/**
 * 说明: 忘记密码
 */
public class ForgetPswAcitivty extends BaseActivity {
    private static final int REQUEST_CODE = 998;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("忘记密码");
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, ForgetPswAcitivty.class), REQUEST_CODE);
    }
}
