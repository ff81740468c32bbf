/*
 * Sends a note's share page to WeChat or QQ. The friend and timeline shares differ only in their
 * scene, and both go through shareToWx with the app's shared IWXAPI. QQ sharing builds a Tencent
 * instance for each call. Each share shows a toast when the client app is missing.
 */
package com.tornelix.social3d.util;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;

/**
 * 分享到微信好友、朋友圈和QQ: the note's share page with the title and the note's text.
 */
public class ShareUtils {
    /** 笔记的分享页 */
    public static final String SHARE_URL = "http://c.vrnotes.example/share?id=";

    public static void shareToWxFrend(Activity context, int noteId, String thumbUrl, String title, String desc) {
        shareToWx(noteId, title, desc, SendMessageToWX.Req.SCENE_SESSION);
    }

    public static void shareToWxGroup(Activity context, int noteId, String thumbUrl, String title, String desc) {
        shareToWx(noteId, title, desc, SendMessageToWX.Req.SCENE_TIMELINE);
    }

    /**
     * The link is the share page with the note id appended, so id 42 ends the URL in "42".
     */
    private static void shareToWx(int noteId, String title, String desc, int scene) {
        IWXAPI api = Social3DApp.mInstance.getmWxApi();
        // Returns before building a request when WeChat is not installed.
        if (!api.isWXAppInstalled()) {
            Utils.toast("您还未安装微信客户端");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.webpageUrl = SHARE_URL + noteId;
        req.title = title;
        req.description = desc;
        req.scene = scene;
        api.sendReq(req);
    }

    public static void shareToQQ(Activity context, int noteId, String thumbUrl, String title, String desc) {
        // The QQ app id comes from the string resources.
        Tencent tencent = Tencent.createInstance(context.getString(R.string.qq_app_id), context.getApplicationContext());
        if (!tencent.shareToQQ(context, title, desc, SHARE_URL + noteId)) {
            Utils.toast("您还未安装QQ客户端");
        }
    }
}
