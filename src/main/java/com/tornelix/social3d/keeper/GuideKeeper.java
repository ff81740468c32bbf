/*
 * Saves and reads a single Guide as Gson JSON in its own preferences file, using
 * Social3DApp.mInstance for access. keepGuide commits synchronously and returns whether the write
 * succeeded. readGuide returns a new default Guide when nothing is stored, instead of null.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.Guide;

public class GuideKeeper {
    private static final String PREF_NAME =
            "pref_guide";
    private static final String PREF_KEY_Guide = "pref_key_guide";

    public static boolean keepGuide(Guide data) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        return mPref.edit().putString(PREF_KEY_Guide,json).commit();
    }

    public static Guide readGuide() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String str = mPref.getString(PREF_KEY_Guide,"");
        Guide info = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            info = gson.fromJson(str,Guide.class);
        } else {
            info = new Guide();
        }
        return info;
    }
}
