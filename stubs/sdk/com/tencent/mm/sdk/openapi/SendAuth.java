// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the sign-in service can't be had; see README.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * WeChat's answer to a Req. As the sign-in service can't be had, the answer also carries the profile
     * that the service gives for the code: JSON with access_token, openid, nickname, sex, province, city,
     * country and headimgurl.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String profile;
    }
}
