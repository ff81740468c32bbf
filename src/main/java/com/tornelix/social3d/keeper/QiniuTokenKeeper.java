/*
 * Saves, reads and clears a single User as Gson JSON in a preferences file separate from the other
 * keepers, so these entries do not overlap theirs. It relies on Social3DApp.mInstance being set.
 * keepUser commits synchronously. clearUser writes an empty string, and readUser returns null for
 * that and for a missing key.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.User;

public class QiniuTokenKeeper {
    private static final String PREF_NAME =
            "pref_qiniu_token";
    private static final String PREF_KEY_USER = "pref_key_qiniu_token";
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
        // An empty or missing value skips parsing and returns null.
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
        // Stores "" rather than removing the key, which readUser treats as empty.
        return mPref.edit().putString(PREF_KEY_USER,"").commit();
    }
}
