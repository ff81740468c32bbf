/*
 * Saves, reads and clears one AppRemindList as Gson JSON in its own preferences file, using
 * Social3DApp.mInstance. keepRemind commits synchronously and returns whether it succeeded.
 * clearAppRemindList writes an empty string, which readRemind returns as null, as it does when no
 * value exists.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.AppRemindList;

public class RemindKeeper {
    private static final String PREF_NAME =
            "pref_remind";
    private static final String PREF_KEY_REMIND = "pref_key_remind";

    public static boolean keepRemind(AppRemindList data) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        return mPref.edit().putString(PREF_KEY_REMIND,json).commit();
    }

    public static AppRemindList readRemind() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // The empty default makes a missing value and a cleared value both return null.
        String str = mPref.getString(PREF_KEY_REMIND,"");
        AppRemindList info = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            info = gson.fromJson(str,AppRemindList.class);
        }
        return info;
    }
    public static boolean clearAppRemindList() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // Overwrites the value with "" instead of removing the key.
        return mPref.edit().putString(PREF_KEY_REMIND,"").commit();
    }
}
