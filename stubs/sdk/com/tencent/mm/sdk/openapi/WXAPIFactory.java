// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the sign-in and share services can't be
// had, so WeChat counts as installed only when its package is on the device, and a request is only handed
// to it then; see README.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The action of an auth request handed to WeChat; its answer holds errCode, code, state and profile. */
    public static final String ACTION_AUTH = "com.tencent.mm.sdk.openapi.AUTH";

    /**
     * checkSignature is ignored here; the WeChat SDK checks WeChat's signing when it is true.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /**
             * Hands an auth request to WeChat, which answers by starting PACKAGE.wxapi.WXEntryActivity; a share
             * goes to WeChat as text (title, description, link) with its scene, as the QQ and Weibo shares go.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, share.title)
                            .putExtra(Intent.EXTRA_TEXT, share.title + "\n" + share.description + "\n" + share.webpageUrl)
                            .putExtra("scene", share.scene)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent(ACTION_AUTH).setPackage(WECHAT_PACKAGE)
                        .putExtra("appId", appId)
                        .putExtra("callerPackage", context.getPackageName())
                        .putExtra("scope", ((SendAuth.Req) req).scope)
                        .putExtra("state", ((SendAuth.Req) req).state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            // Every answer is read as a SendAuth.Resp and onReq is never called, unlike the WeChat
            // SDK, which also delivers requests and share answers.
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.code = intent.getStringExtra("code");
                resp.state = intent.getStringExtra("state");
                resp.profile = intent.getStringExtra("profile");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
