package com.garbenor.secret.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds with a pattern.
 */
public class DateUtil {
    public static final String TYPE1 = "yyyy-MM-dd";

    public static String getTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
