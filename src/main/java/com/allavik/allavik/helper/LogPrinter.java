/*
 * Sends Logger output to Android's log with a digit from 0 to 9 put before the tag, picked at
 * random but never the same for two calls in a row.
 */
package com.allavik.allavik.helper;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

public class LogPrinter implements LogStrategy {

    private int lastTag;

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, randomTag() + tag, message);
    }

    private String randomTag() {
        int tag = (int) (Math.random() * 10);
        // For example, if the last digit was 4 and 4 is drawn, it becomes 5; if 9 is drawn after
        // 9, it wraps to 0.
        if (tag == lastTag) {
            tag++;
            tag %= 10;
        }
        lastTag = tag;
        return String.valueOf(tag);
    }
}
