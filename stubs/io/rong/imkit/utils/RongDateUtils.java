// Stands in for RongCloud IMKit 2.x (io.rong.imkit.utils), RongDateUtils: the conversation list's
// time label (time today, "昨天" yesterday, the date before).
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RongDateUtils {
    private RongDateUtils() {
    }

    public static String getConversationListFormatDate(long dateMillis, Context context) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(dateMillis);
        Calendar today = Calendar.getInstance();
        if (sameDay(then, today)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(dateMillis));
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, today)) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(new Date(dateMillis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
