/*
 * Writes debug and verbose messages to the Android log, but only while the static enabled flag is
 * true, and adds the caller's position to each message. Each public method builds a tag from the
 * shared tag plus an optional reason, then appends the text from getCallerInfo, which walks the
 * current thread's stack to find the first frame outside this class.
 */
package cn.qqtheme.framework.log;

import android.util.Log;

/**
 * The tool for log
 *
 */
public final class LogUtils {

    private static String tag = "FrameworkLog";
    private static boolean enabled;

    /**
     * A blank or null reason keeps the base tag; otherwise the tag becomes base + "-" + reason,
     * e.g. "FrameworkLog-net".
     */
    public static void debug(String reason, String msg) {
        if (enabled) {
            if (reason == null || reason.trim().length() == 0) {
                Log.d(tag + reason, msg + getCallerInfo());
            } else {
                Log.d(tag + "-" + reason, msg + getCallerInfo());
            }
        }
    }

    /**
     * Log debug message info
     *
     * @param msg The log
     */
    public static void debug(String msg) {
        LogUtils.debug("", msg);
    }

    /**
     * Log verbose message info
     *
     * @param msg The log
     */
    public static void verbose(String reason, String msg) {
        if (enabled) {
            if (reason == null || reason.trim().length() == 0) {
                Log.v(tag + reason, msg + getCallerInfo());
            } else {
                Log.v(tag + "-" + reason, msg + getCallerInfo());
            }
        }
    }

    public static void verbose(String msg) {
        LogUtils.verbose("", msg);
    }

    /**
     * Skips the first three stack entries, then returns the index just before the first frame
     * whose class is not LogUtils, meaning the last LogUtils frame; returns -1 if every scanned
     * frame is LogUtils.
     */
    private static int findCallerIndex(StackTraceElement[] stArray) {
        int level = 3;
        for (int i = level; i < stArray.length; i++) {
            if (!stArray[i].getClassName().equals(LogUtils.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }

    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

    private static String getCallerInfo() {
        String fmt = "    ";
        try {
            StackTraceElement stArray[] = Thread.currentThread().getStackTrace();
            int index = findCallerIndex(stArray);
            // Prints at most two frames, fewer when the stack ends sooner.
            int max = index + 2 > stArray.length ? stArray.length - index - 1 : 2;
            StringBuilder sb = new StringBuilder();
            // Goes from the farther frame to the nearer one, so with index 5 it prints frame 7,
            // then frame 6 (the direct caller), each line indented one step deeper.
            for (int i = max; i > 0; i--) {
                int ix = index + i;
                if (ix < stArray.length) {
                    sb.append("\n").append(fmt);
                    sb.append(getSimpleClassName(stArray[ix].getClassName()));
                    sb.append(".").append(stArray[ix].getMethodName());
                    sb.append(" ");
                    sb.append("(").append(stArray[ix].getFileName());
                    sb.append(":").append(stArray[ix].getLineNumber()).append(")");
                    fmt += "    ";
                }
            }
            return sb.toString();
        } catch (Exception e) {
            Log.w(tag, e);
        }
        return "";
    }
}
