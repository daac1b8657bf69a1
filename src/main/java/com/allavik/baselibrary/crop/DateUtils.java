/*
 * Static helpers that turn epoch milliseconds or a date string into display text: age in whole
 * years, a year, two date-time patterns and relative time. Each call creates its own
 * SimpleDateFormat with the default locale and time zone, so no formatter is shared between calls.
 */
package com.allavik.baselibrary.crop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class DateUtils {

    /**
     * birthDate must start with a four-digit year; the rest is compared as text against today's
     * "-MM-dd" tail, so it must use the same zero-padded format.
     */
    public static int getAge(String birthDate) {
        //获取当前系统时间
        Date date = new Date();
        //格式化日期yyyy-MM-dd
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        //两个系列的年份相减
        int d_y = Integer.valueOf(today.substring(0, 4)) - Integer.valueOf(birthDate.substring(0, 4));
        //今年的生日还没到则减一岁
        return today.substring(4).compareTo(birthDate.substring(4)) < 0 ? --d_y : d_y;
    }

    /**
     * DateFormat.format accepts a Number and reads it as epoch milliseconds.
     */
    public static String formatYear(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        return simpleDateFormat.format(millis);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static String formatChineseDateTime(long millis) {
        // Month and day are zero-padded here, and the hour runs from 00 to 23.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        return simpleDateFormat.format(toDate(millis));
    }

    public static String formatDateTime(long millis) {
        // M and d are unpadded, so month nine prints as 9 rather than 09.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault());
        return simpleDateFormat.format(toDate(millis));
    }

    /**
     * Results under 30 days are relative text; older ones fall back to yyyy-MM-dd.
     */
    public static String getRelativeTime(long timestamp) {

        // 十位的秒级时间戳转换为毫秒
        if (timestamp / 1000000000000L < 1
                && timestamp / 1000000000L >= 1) {
            // Only values from 1e9 up to below 1e12 count as seconds, e.g. 1500000000 becomes
            // 1500000000000.
            timestamp *= 1000;
        }

        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long delta = currentTimeMillis - timestamp;
        // Integer division truncates: a delta of 47 hours gives 1 day and prints 昨天, while 71
        // hours gives 2 and prints 2天前.
        long days = delta / (1000 * 60 * 60 * 24);
        if (days < 30) {
            if (1 <= days && days <= 30) {
                return days == 1 ? "昨天" : days + "天前";
            } else {
                // days is 0 or negative here; a future timestamp gives negative hours and minutes
                // and ends at 刚刚.
                long hours = delta / (1000 * 60 * 60);
                // A delta of 5 hours 59 minutes truncates to 5 and prints 5小时前.
                if (hours >= 1) {
                    return hours + "小时前";
                } else {
                    // A delta of 90 seconds gives 1 minute; anything under 60 seconds falls
                    // through to 刚刚.
                    long minutes = delta / (1000 * 60);
                    if (minutes >= 1) {
                        return minutes + "分钟前";
                    } else {
                        return "刚刚";
                    }
                }
            }
        }
        // Reached only when 30 or more days have passed; the long timestamp is formatted as
        // milliseconds.
        return simpleDateFormat.format(timestamp);
    }
}
