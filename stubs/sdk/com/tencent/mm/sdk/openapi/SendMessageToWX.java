// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the share service can't be had; a share
// request is a web page (link, title, description) for a chat or for the moments; see README.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int SCENE_SESSION = 0;
        public static final int SCENE_TIMELINE = 1;

        public String webpageUrl;
        public String title;
        public String description;
        public int scene;
    }
}
