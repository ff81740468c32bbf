// Stand-in for RongCloud IM (io.rong.imkit.RongIM): the IM service can't be had, so connecting only
// reports the status to the listener, and the user info cache stays on this device; see README.
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.userInfoCache.clear();
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onError("TOKEN_INCORRECT");
            return;
        }
        if (statusListener != null) {
            statusListener.onChanged(ConnectionStatus.CONNECTED);
        }
        callback.onSuccess(token);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }
}
