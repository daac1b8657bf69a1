/*
 * Reads and writes boolean flags in one private shared-preferences file named sp_data, always
 * opened through the application context.
 */
package com.allavik.allavik.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }
}
