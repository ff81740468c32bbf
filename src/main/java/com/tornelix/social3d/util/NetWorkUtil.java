/*
 * True when DeviceUtil reports any connected network, Wi-Fi or other.
 */
package com.tornelix.social3d.util;

import android.content.Context;

public class NetWorkUtil {

    public static boolean isConnectingToInternet(Context context) {
        return DeviceUtil.getAPNType(context) != DeviceUtil.NETWORK_NONE;
    }
}
