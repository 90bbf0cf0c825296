package com.garbenor.secret.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public class DateUtil {
    public static final String TYPE1 = "yyyy-MM-dd";

    public static String getTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
