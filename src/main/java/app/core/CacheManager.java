package app.core;

/**
 * App-wide settings: the preferences file name (empty: the package name) and whether failed
 * requests print their stack trace.
 */
public class CacheManager {
    public static String cacheName = "";
    public static boolean enabled = false;
}
