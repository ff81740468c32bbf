// Stand-in for JPush (cn.jpush.android.api.JPushInterface): the push service can't be had, so the
// alias and tags are only kept on this device and the callback answers at once; see README.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        tags = newTags == null ? Collections.<String>emptySet() : new HashSet<>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
