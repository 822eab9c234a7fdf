/*
 * Static helpers that keep app settings in one private SharedPreferences file named by CONFIG, and
 * page titles keyed by URL in a second file named by WEB_TITLE. Each call fetches the file again
 * through getSp, so this class holds no state of its own. Writes use apply, so a following read
 * already sees the new value while the disk write happens later.
 */
package com.zk120.myg.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 设置与缓存，保存在SharedPreferences中
 */
public class CacheUtil {
    private static final String CONFIG = "config";
    private static final String WEB_TITLE = "web_title";

    private static SharedPreferences getSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // A key must be read with the same type it was saved with, or the typed getters throw
        // ClassCastException. TTS, for example, reads "type" and "speed" as strings and parses
        // them itself.
        return getSp(context, CONFIG).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context, CONFIG).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context, CONFIG).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context, CONFIG).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context, CONFIG).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context, CONFIG).edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValues) {
        // Android does not allow callers to change the set that is returned here, so copy it
        // before editing.
        return getSp(context, CONFIG).getStringSet(key, defValues);
    }

    /* 网页标题，以网址为键 */
    public static String getWebTitle(Context context, String url, String defValue) {
        // Titles live in their own file, so a URL can never collide with a setting key in CONFIG.
        return getSp(context, WEB_TITLE).getString(url, defValue);
    }

    public static void saveWebTitle(Context context, String url, String title) {
        getSp(context, WEB_TITLE).edit().putString(url, title).apply();
    }
}
