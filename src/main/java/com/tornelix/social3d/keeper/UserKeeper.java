/*
 * Saves, reads and clears the signed-in User as Gson JSON in its own preferences file, separate
 * from the token keepers. Access goes through Social3DApp.mInstance. keepUser commits
 * synchronously and returns whether it succeeded. clearUser stores an empty string, so readUser
 * afterwards returns null, as it does before any save.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.User;

public class UserKeeper {
    private static final String PREF_NAME =
            "pref_user";
    private static final String PREF_KEY_USER = "pref_key_user";

    public static boolean keepUser(User data) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        Gson gson = new Gson();
        String userStr = gson.toJson(data);
        // commit() writes synchronously and reports success or failure.
        return mPref.edit().putString(PREF_KEY_USER,userStr).commit();
    }

    public static User readUser() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // The "" default gives null for both a missing key and a cleared one.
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
        // Writes "" rather than removing the key; readUser treats both the same way.
        return mPref.edit().putString(PREF_KEY_USER,"").commit();
    }

}
