package cn.cydatix.online.smsapi;

import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * 会话列表和短信界面的时间显示
 */
class DateFormatter {

    /**
     * A calendar set to the given time, the base of the day comparisons below.
     */
    static Calendar prepare(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    static boolean isToday(long time) {
        return isSameDay(prepare(time), Calendar.getInstance());
    }

    static boolean isYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(prepare(time), yesterday);
    }

    /**
     * 短信界面的时间分隔: "kk:mm" today, "昨天 kk:mm", "MM月dd日 kk:mm" this year, else with the year.
     */
    static String format(long time) {
        String pattern;
        if (isToday(time)) {
            pattern = "kk:mm";
        } else if (isYesterday(time)) {
            return "昨天 " + DateFormat.format("kk:mm", time);
        } else if (prepare(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            pattern = "MM月dd日 kk:mm";
        } else {
            pattern = "yyyy年MM月dd日 kk:mm";
        }
        return DateFormat.format(pattern, time).toString();
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
