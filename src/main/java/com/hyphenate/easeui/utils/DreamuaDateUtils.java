/*
 * Formats a message time relative to the current day, comparing calendar year and day of year in
 * the default time zone.
 */
package com.hyphenate.easeui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表中最后一条消息的时间: 今天 "HH:mm", 昨天 "昨天", 今年更早 "M月d日", 往年 "yyyy年M月d日".
 */
public class DreamuaDateUtils {

    public static String formatMessageDate(long millis) {
        Calendar message = Calendar.getInstance();
        message.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls the year too, so on the first day of a year, yesterday is the last
        // day of the previous year and still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(message, today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        } else if (sameDay(message, yesterday)) {
            return "昨天";
        } else if (message.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(millis));
        } else {
            return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(millis));
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
