// Stand-in for the JPush push SDK's JPushInterface (not served): push tags are not sent anywhere.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }
}
