// Stand-in for RongCloud IM (io.rong.imkit.RongIM): the IM service can't be had, so connecting only
// reports the status to the listener, no screen here shows the user info the app hands in, and a message
// sent while connected is only written to the log (sending before connecting fails); see README.
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;


public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static boolean connected;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        connected = false;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onError("TOKEN_INCORRECT");
            return;
        }
        if (statusListener != null) {
            statusListener.onChanged(ConnectionStatus.CONNECTED);
        }
        connected = true;
        // This hands back the token, where RongCloud passes the connected user's id.
        callback.onSuccess(token);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        callback.onAttached(message);
        if (!connected) {
            callback.onError(message, RongIMClient.ErrorCode.IPC_DISCONNECT);
            return;
        }
        String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
        Log.i("RongIM", "sent to " + message.getTargetId() + ": " + text);
        callback.onSuccess(message);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }
}
