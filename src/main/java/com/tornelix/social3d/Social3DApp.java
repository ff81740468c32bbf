/*
 * Application subclass that the platform creates once per process before any other component.
 * onCreate publishes the instance through a static field, sets the external-storage base folder,
 * and starts the push, instant-messaging and WeChat SDKs. getDaoSession lazily opens one greenDAO
 * session that every caller then shares.
 */
package com.tornelix.social3d;

import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tornelix.social3d.model.dao.DaoMaster;
import com.tornelix.social3d.model.dao.DaoSession;
import com.tornelix.social3d.util.Constants;

import io.rong.imkit.RongIM;

public class Social3DApp extends Application {
    private static final String DB_NAME = "social3d-db";

    /**
     * Null until onCreate runs; ApiService reads resource strings through it.
     */
    public static Social3DApp mInstance;

    private DaoSession mDaoSession;
    private IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Rebuilt on every start from the storage root, e.g. a root of /storage/emulated/0 gives
        // /storage/emulated/0/Social3D/.
        Constants.BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Social3D/";
        JPushInterface.init(this);
        RongIM.init(this);
        // The same resource app id goes to createWXAPI and registerApp; getmWxApi returns null if
        // it is called before onCreate.
        mWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        mWxApi.registerApp(getString(R.string.wx_app_id));
    }

    /**
     * Synchronized, so concurrent first calls open social3d-db only once and every call gets the
     * same session; DevOpenHelper, greenDAO's development helper, drops and recreates all tables
     * when the schema version changes.
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    public IWXAPI getmWxApi() {
        return mWxApi;
    }
}
