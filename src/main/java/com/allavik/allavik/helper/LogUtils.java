/*
 * Sets up the Logger library with a pretty format that writes through LogPrinter, and offers
 * debug-level helpers that turn a null message into the text null before logging.
 */
package com.allavik.allavik.helper;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {

    public static void initLogger(boolean debug) {
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(true);
        builder.logStrategy(new LogPrinter());
        // Each entry shows thread info and two stack frames, all under the tag Allavik.
        builder.methodCount(2);
        builder.tag("Allavik");
        PrettyFormatStrategy formatStrategy = builder.build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int level, String tag) {
                // Every level and tag is loggable when debug is true, and none is when debug is
                // false.
                return debug;
            }
        });
    }

    public static void logTagged(String tag, String message) {
        message = nullToString(message);
        Logger.t(tag).d(message, new Object[0]);
    }

    public static void logMessage(String message) {
        message = nullToString(message);
        Logger.d(message, new Object[0]);
    }

    public static void logWithTag(String tag, String message) {
        message = nullToString(message);
        Logger.t(tag).d(message);
    }

    public static void logObject(String message) {
        message = nullToString(message);
        Logger.d(message);
    }

    private static String nullToString(String string) {
        return string == null ? "null" : string;
    }
}
