// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the sign-in service can't be had; see README.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
