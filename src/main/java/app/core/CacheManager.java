package app.core;

/**
 * App-wide storage and debug settings: the preferences file name (empty for the package name)
 * and whether failures are printed with their stack trace.
 */
public class CacheManager {
    public static String cacheName = "";
    public static boolean enabled = false;
}
