/*
 * Wraps one process-wide SharedPreferences store. init opens it only on the first call, named by
 * CacheManager.cacheName, or by the package name when that name is blank. Until init runs,
 * putString and clear do nothing and getString returns an empty string.
 */
package app.init;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.CacheManager;

public class AppInitializer {
    public static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            // StringUtils also counts the literal text "null" as blank, so a cache name of "null"
            // falls back to the package name.
            prefs = context.getSharedPreferences(StringUtils.isNullOrEmpty(CacheManager.cacheName) ? context.getPackageName() : CacheManager.cacheName, Context.MODE_PRIVATE);
        }
    }

    public static synchronized void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getString(String key) {
        return prefs != null ? prefs.getString(key, "") : "";
    }

    public static void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
