/* Stand-in for the Hyphenate IM SDK's EMLog: SDK logging through android.util.Log; debug lines only while
 * EMClient.setDebugMode(true). */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    private static volatile boolean debugMode;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
