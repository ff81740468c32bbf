package com.tornelix.social3d.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.QiniuTokenKeeper;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;

import java.util.HashSet;

/**
 * 登录状态
 */
public class LoginUtil {

    public static boolean isLogin() {
        // Logged in means a stored user exists.
        return UserKeeper.readUser() != null;
    }

    /** Forgets the user on this device: the stored user, its upload token and its push alias. */
    public static void logOut() {
        UserKeeper.clearUser();
        QiniuTokenKeeper.clearUser();
        // The empty alias and empty tag set clear both on the push service. No callback is passed,
        // so the outcome is not seen.
        JPushInterface.setAliasAndTags(Social3DApp.mInstance, "", new HashSet<String>(), null);
    }

    /** Opens the login screen, which returns to the caller when done. */
    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** Opens the login screen, whose result comes back to the fragment under requestCode. */
    public static void startLogin(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }
}
