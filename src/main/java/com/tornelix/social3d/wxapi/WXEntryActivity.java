package com.tornelix.social3d.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.WeixinUserInfo;
import com.tornelix.social3d.model.bean.WeixnTokenBean;
import com.tornelix.social3d.util.Utils;

/**
 * 微信回调: WeChat starts it with its answer to the login request; the user's WeChat profile and token go
 * to the login screen as the broadcast "com.social.getinfo.success", sent and received only under the app's
 * signature permission.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Social3DApp.mInstance.getmWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            Utils.toast("微信授权失败");
            return;
        }
        String profile = ((SendAuth.Resp) resp).profile;
        Intent intent = new Intent("com.social.getinfo.success");
        Gson gson = new Gson();
        intent.putExtra("WeixinUserInfo", gson.fromJson(profile, WeixinUserInfo.class));
        intent.putExtra("WeixinToken", gson.fromJson(profile, WeixnTokenBean.class));
        sendBroadcast(intent, "com.tornelix.social3d.permission.SIGN_IN");
    }
}
