/* Stand-in for the Hyphenate IM SDK's DateUtils: whether two message times are close enough (under 30 s
 * apart) for a chat list to show one timestamp for both. */
package com.hyphenate.util;

public class DateUtils {

    private static final long CLOSE_ENOUGH_MILLIS = 30 * 1000;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }
}
