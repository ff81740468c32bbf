/*
 * Stores and reads a single access-token string in its own preferences file, without JSON.
 * keepToken commits synchronously and returns whether it succeeded. readToken returns an empty
 * string when no token is stored.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornelix.social3d.Social3DApp;

public class WeiBoTokenKeeper {
    private static final String PREF_NAME =
            "pref_setting";
    private static final String PREF_KEY_SETTING = "pref_key_setting";

    public static boolean keepToken(String access_token) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // Per the SharedPreferences contract, a null token removes the key, and readToken then
        // returns "".
        return mPref.edit().putString(PREF_KEY_SETTING,access_token).commit();
    }

    public static String readToken() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        return mPref.getString(PREF_KEY_SETTING,"");
    }
}
