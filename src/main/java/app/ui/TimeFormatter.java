package app.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {

    public static String formatTime(String timeType, long curTime) {
        return formatRelative(timeType, curTime, false);
    }

    public static String formatRelative(String timeType, long originTime, boolean needRelative) {
        long dis = (System.currentTimeMillis() - originTime) / 1000 / 60;
        long curTime = System.currentTimeMillis();
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(curTime);
        Calendar originCal = Calendar.getInstance();
        originCal.setTimeInMillis(originTime);
        if (needRelative) {
            if (dis < 1) {
                return "刚刚";
            } else if (dis < 60 && dis >= 0) {
                return dis + "分钟前";
            } else if (dis < 1440 && curCal.get(Calendar.DAY_OF_MONTH) == originCal.get(Calendar.DAY_OF_MONTH)) {
                return dis / 60 + "小时前";
            } else if (dis < 1440 && curCal.get(Calendar.DAY_OF_MONTH) != originCal.get(Calendar.DAY_OF_MONTH)) {
                return "昨天";
            } else if (dis >= 1440 && dis < 2880) {
                Calendar yesterdayCal = (Calendar) curCal.clone();
                yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
                if (yesterdayCal.get(Calendar.YEAR) == originCal.get(Calendar.YEAR)
                        && yesterdayCal.get(Calendar.DAY_OF_YEAR) == originCal.get(Calendar.DAY_OF_YEAR)) {
                    return "昨天";
                }
                return "前天";
            } else {
                SimpleDateFormat format = new SimpleDateFormat(timeType);
                return format.format(new Date(originTime));
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat(timeType);
            return format.format(new Date(originTime));
        }
    }

    public static long parseToMillis(String timeType, String curTime) throws ParseException {
        if (TextUtils.isEmpty(curTime)) {
            return new Date().getTime();
        }
        SimpleDateFormat originType = new SimpleDateFormat(timeType);
        Date date = originType.parse(curTime);
        return date.getTime();
    }

    /**
     * 根据日期获取星座
     */
    public static String getConstellation(int month, int date) {
        String constellation[] = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
                "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] day = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        int index = month;
        if (date < day[month - 1]) {
            index = index - 1;
        }
        return constellation[index];
    }
}
