package com.quavenia.im.util;

import com.quavenia.im.util.log.JXLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtil {

    /**
     * Reads a date written in the pattern as milliseconds; an unreadable date gives the current
     * time.
     */
    public static long getFormattedTimeStamp(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (Exception e) {
            JXLog.w(JXLog.Module.message, "dateutil", "parse", "unreadable date " + time);
            return System.currentTimeMillis();
        }
    }
}
