package com.tornelix.social3d.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;

import java.util.Map;

/**
 * 工具类
 */
public class Utils {

    /** 请求参数转成 JSON, sent as the form field "data". */
    public static String map2Json(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    public static void toast(String msg) {
        Toast.makeText(Social3DApp.mInstance, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 触摸点不在当前获得焦点的输入框内时返回 true; false for a view that is no input box. */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }
}
