/*
 * Lazily builds two Retrofit clients for the OkApi interface, one for the main server and one for
 * the upload host. Each client has Gson conversion and an RxJava 2 call adapter, and each is
 * cached in its own static field after first use.
 */
package com.tornelix.social3d.model.dao;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求: the app's server and its upload host, whose addresses are settings (res/values/config.xml).
 */
public class ApiService {
    private static OkApi mApi;
    private static OkApi mUpLoadApi;

    /**
     * Synchronized on the class, so concurrent first calls build one client. Reading the URL
     * through Social3DApp.mInstance throws NullPointerException if it runs before onCreate.
     */
    public static synchronized OkApi getInstance() {
        if (mApi == null) {
            mApi = create(Social3DApp.mInstance.getString(R.string.api_base_url));
        }
        return mApi;
    }

    public static synchronized OkApi getUpLoadInstance() {
        if (mUpLoadApi == null) {
            mUpLoadApi = create(Social3DApp.mInstance.getString(R.string.upload_base_url));
        }
        return mUpLoadApi;
    }

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL path ends in '/', so
     * both config strings must end in a slash.
     */
    private static OkApi create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OkApi.class);
    }
}
