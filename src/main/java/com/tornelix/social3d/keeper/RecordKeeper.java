/*
 * Saves and reads the search-history list as Gson JSON in its own preferences file, keeping at
 * most ten entries. The first ten elements are kept in the list's order. readSearchRecord returns
 * null when nothing has been saved.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.Social3DApp;

import java.util.ArrayList;
import java.util.List;

public class RecordKeeper {
    private static final String PREF_NAME =
            "pref_Record";
    private static final String PREF_KEY_SEARCH_RECORD = "pref_key_search_record";

    /**
     * A null list throws at size(). For example, 15 entries store indices 0 to 9 and drop the
     * rest.
     */
    public static boolean keepSearchRecord(List<String> list) {
        List<String> rlist = new ArrayList<>();
        if (list.size() > 10){
            // subList is a view of list's first ten elements, serialized right away below.
            rlist = list.subList(0,10);
        } else {
            rlist = list;
        }
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        Gson gson = new Gson();
        String json = gson.toJson(rlist);
        return mPref.edit().putString(PREF_KEY_SEARCH_RECORD,json).commit();
    }

    public static List<String> readSearchRecord() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String str = mPref.getString(PREF_KEY_SEARCH_RECORD,"");
        List<String> list = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            // The TypeToken carries the element type String, which Gson cannot get from List.class
            // alone.
            list = gson.fromJson(str, new TypeToken<List<String>>() {}.getType());
        }
        return list;
    }
}
