package com.tornelix.social3d.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.WeixinUserInfo;
import com.tornelix.social3d.ui.activity.BaseActivity;

/**
 * 说明: 微信登录绑定手机号
 */
public class ThirdPartBindPhoneActivity extends BaseActivity {
    private static final int REQUEST_CODE = 5336;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_third_part_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机号");
    }

    public static void weixinLogin(Activity context, WeixinUserInfo userInfo) {
        Intent intent = new Intent(context, ThirdPartBindPhoneActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
