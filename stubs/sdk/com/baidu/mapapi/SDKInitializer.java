// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map engine can't be had, so initializing only keeps
// the context that the stand-ins load their images with; see README.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
