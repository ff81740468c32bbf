// Stand-in for RongCloud IM's callbacks (io.rong.imlib.IRongCallback): the IM service can't be had; see README.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
