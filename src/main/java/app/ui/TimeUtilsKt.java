package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtilsKt {

    public static final String formatDateTime(long $receiver) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        String res = f.format(new Date($receiver));
        return res;
    }

    public static final String formatDateTimeShort(long $receiver) {
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        String res = f.format(new Date($receiver));
        return res;
    }

    public static String formatTimeAgo(long $receiver, long now, int mask, Object obj) {
        return formatTimeAgo($receiver, (mask & 1) != 0 ? System.currentTimeMillis() : now);
    }


    public static final String formatTimeAgo(long $receiver, long now) {
        Date dt = new Date($receiver);
        long seconds = (new Date(now).getTime() - dt.getTime()) / 1000;

//1分钟内
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
//1小时内
            return String.valueOf(seconds / 60) + "分钟前";
        } else if (seconds < 24 * 3600) {
//1天内
            return String.valueOf(seconds / 60 / 60) + "小时前";
        } else if (seconds < 3 * 24 * 3600) {
//3天内
            return String.valueOf(seconds / (24 * 3600)) + "天前";
        }

        return formatDateTimeShort($receiver);
    }
}
