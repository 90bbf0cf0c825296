package com.quavenia.im.util.log;

import android.util.Log;

/**
 * The SDK's logger. Lines are written to logcat under the tag "JXIM" as
 * "[module][tag.method] message"; debug and info lines only while debug mode is on.
 */
public final class JXLog {

    public enum Module {
        chatroom, login, mcs, config, contact, network, message
    }

    public static final String TAG = "JXIM";

    public static boolean debug = false;

    public static void setDebug(boolean debug) {
        JXLog.debug = debug;
    }

    public static String format(Module module, String tag, String method, String msg) {
        return "[" + module + "][" + tag + "." + method + "] " + msg;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void d(Module module, String tag, String method, String msg) {
        if (debug) Log.d(TAG, format(module, tag, method, msg));
    }

    public static void i(Module module, String tag, String method, String msg) {
        if (debug) Log.i(TAG, format(module, tag, method, msg));
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(Module module, String tag, String method, String msg) {
        Log.w(TAG, format(module, tag, method, msg));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void e(Module module, String tag, String method, String msg) {
        Log.e(TAG, format(module, tag, method, msg));
    }

    public static void e(Module module, String tag, String method, String msg, Throwable t) {
        Log.e(TAG, format(module, tag, method, msg), t);
    }
}
