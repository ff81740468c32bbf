/*
 * Saves, reads and clears a single User as Gson JSON under one key in its own preferences file.
 * All methods are static and read Social3DApp.mInstance, which must be set before any call.
 * keepUser writes synchronously with commit. clearUser stores an empty string, which readUser
 * treats the same as no stored value.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.User;

public class AliTokenKeeper {
    private static final String PREF_NAME =
            "pref_ali_token";
    private static final String PREF_KEY_USER = "pref_key_ali_token";
    private Context _context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    public static boolean keepUser(User data) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        Gson gson = new Gson();
        String userStr = gson.toJson(data);
        // Returns commit()'s result, true when the write reached storage.
        return mPref.edit().putString(PREF_KEY_USER,userStr).commit();
    }

    public static User readUser() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // The empty-string default makes a missing key and a cleared key both return null.
        String str = mPref.getString(PREF_KEY_USER,"");
        User user = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            user = gson.fromJson(str,User.class);
        }
        return user;
    }

    public static boolean clearUser() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // Writes "" rather than removing the key; readUser's isEmpty check turns that into null.
        return mPref.edit().putString(PREF_KEY_USER,"").commit();
    }
}
