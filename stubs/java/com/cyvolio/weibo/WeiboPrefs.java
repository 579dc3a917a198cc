/*
 * Stand-in for the maker's Weibo share library class com.cyvolio.weibo.WeiboPrefs, which can't be
 * had: the share module's own preferences, here a plain SharedPreferences file.
 */
package com.cyvolio.weibo;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboPrefs {
    private static final String PREFS_NAME = "weibo_share";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
