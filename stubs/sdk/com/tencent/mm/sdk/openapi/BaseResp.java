// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the sign-in service can't be had; see README.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
