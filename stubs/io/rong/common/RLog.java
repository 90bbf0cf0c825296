// Stands in for RongCloud's io.rong.common.RLog: its log calls, written to Android's log.
package io.rong.common;

import android.util.Log;

public final class RLog {
    private RLog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
