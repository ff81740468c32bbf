package com.tornelix.social3d.util;

import android.app.Activity;

import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 分享到微博: the title, the note's text and its share page.
 */
public class ShareToWeiBo {

    public void shareToWeiBo(Activity context, int noteId, String thumbUrl, String title, String desc) {
        String text = title + " " + desc + " " + ShareUtils.SHARE_URL + noteId;
        // The toast is shown whenever shareMessage returns false.
        if (!new WbShareHandler(context).shareMessage(text)) {
            Utils.toast("您还未安装微博客户端");
        }
    }
}
