/*
 * Formats epoch milliseconds as month, day and 24-hour time, zero-padding only the hour and
 * minute, with a new SimpleDateFormat on each call.
 */
package com.allavik.baselibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 个人动态列表的时间显示（年份由 DateUtils.formatYear 单独显示在分组上）
 */
public class TimeManager {

    /**
     * 月、日和时分，例如 "3月8日 09:05"
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
