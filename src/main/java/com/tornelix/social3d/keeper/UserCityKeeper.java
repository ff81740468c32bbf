/*
 * Stores three city lists in one preferences file under separate keys: provinces, a list of lists,
 * and a flat list of all cities. Each keep method serializes its argument with Gson, overwrites
 * only its own key and commits synchronously. Each read method returns null when its key is
 * missing or empty. The read methods use TypeToken, because Gson needs the full generic type to
 * rebuild CityBean elements rather than generic maps. All methods use Social3DApp.mInstance, which
 * must be set first.
 */
package com.tornelix.social3d.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.CityBean;

import java.util.List;

public class UserCityKeeper {
    private static final String PREF_NAME =
            "pref_User_City";
    private static final String PREF_KEY_PROVINCE = "pref_key_province";
    private static final String PREF_KEY_CITY = "pref_key_city";
    private static final String PREF_KEY_ALLCITY = "pref_key_all_city";

    /**
     * Overwrites only the province key; the other two keys keep their values.
     */
    public static boolean keepProvince(List<CityBean> list) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        return mPref.edit().putString(PREF_KEY_PROVINCE,json).commit();
    }

    /**
     * Returns null when no province list has been saved.
     */
    public static List<CityBean> readProvince() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String str = mPref.getString(PREF_KEY_PROVINCE,"");
        List<CityBean> list = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps List<CityBean> at runtime so each element is
            // parsed as a CityBean.
            list = gson.fromJson(str, new TypeToken<List<CityBean>>() {}.getType());
        }
        return list;
    }

    /**
     * Stores the nested lists as a JSON array of arrays, keeping both levels of order.
     */
    public static boolean keepCity(List<List<CityBean>> list) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        return mPref.edit().putString(PREF_KEY_CITY,json).commit();
    }

    public static List<List<CityBean>> readCity() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String str = mPref.getString(PREF_KEY_CITY,"");
        List<List<CityBean>> list = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            // The nested TypeToken rebuilds both list levels with CityBean elements.
            list = gson.fromJson(str, new TypeToken<List<List<CityBean>>>() {}.getType());
        }
        return list;
    }

    /**
     * Overwrites only the all-cities key.
     */
    public static boolean keepAllCity(List<CityBean> list) {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);

        Gson gson = new Gson();
        String json = gson.toJson(list);
        return mPref.edit().putString(PREF_KEY_ALLCITY,json).commit();
    }

    /**
     * Returns null when no all-cities list has been saved.
     */
    public static List<CityBean> readAllCity() {
        SharedPreferences mPref = Social3DApp.mInstance.getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String str = mPref.getString(PREF_KEY_ALLCITY,"");
        List<CityBean> list = null;
        if(!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            list = gson.fromJson(str, new TypeToken<List<CityBean>>() {}.getType());
        }
        return list;
    }
}
