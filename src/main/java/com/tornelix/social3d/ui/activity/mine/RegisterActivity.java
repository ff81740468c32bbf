package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tornelix.social3d.R;
import com.tornelix.social3d.ui.activity.BaseActivity;

/**
 * 说明: 注册
 */
public class RegisterActivity extends BaseActivity {
    private static final int REQUEST_CODE = 997;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("注册");
    }

    public static void startThisActivity(Activity context) {
        context.startActivityForResult(new Intent(context, RegisterActivity.class), REQUEST_CODE);
    }
}
