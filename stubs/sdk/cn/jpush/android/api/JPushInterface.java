// Stand-in for JPush (cn.jpush.android.api.JPushInterface): the push service can't be had, so setting
// the alias and tags only answers the callback at once, and its broadcasts reach the app only when the host
// sends them (as the push service would); see README.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    /** Broadcast actions of the push service, sent to the app's receivers in its package's category. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static void init(Context context) {
    }

    /**
     * Answers the callback at once with 0; JPush answers later, asynchronously.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
