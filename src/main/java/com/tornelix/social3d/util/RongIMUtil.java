/*
 * Starts the RongIM connection with the given token and returns at once.
 */
package com.tornelix.social3d.util;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云 IM 连接
 */
public class RongIMUtil {

    public static void connect(String imToken) {
        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
            // The outcome of the connection only reaches the log; the caller gets no result from
            // it.
            @Override
            public void onSuccess(String userId) {
                Log.d("RongIM", "connected: " + userId);
            }

            @Override
            public void onError(String error) {
                Log.e("RongIM", "connect failed: " + error);
            }
        });
    }
}
