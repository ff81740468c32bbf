// Stand-in for JPush (cn.jpush.android.api.JPushInterface): the push service can't be had, so setting
// the alias and tags only answers the callback at once; see README.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
