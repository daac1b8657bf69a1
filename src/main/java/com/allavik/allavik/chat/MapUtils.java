/*
 * Reads typed values from a chat message's ext attribute map. It returns 0 or an empty string when
 * the key is empty, the map is null or the key is absent.
 */
package com.allavik.allavik.chat;

import android.text.TextUtils;

import java.util.Map;

public class MapUtils {
    public static int getInt(Map<String, Object> map, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        } else if (map == null) {
            return 0;
        } else {
            Object value = map.get(key);
            if (value == null) {
                return 0;
            } else if (value instanceof Long) {
                // A Long is narrowed to int and keeps only its low 32 bits, so 4294967297L becomes
                // 1. A value that is neither Long nor Integer makes the cast throw
                // ClassCastException.
                return (int) ((long) (Long)  value);
            } else {
                return (Integer)  value;
            }
        }
    }

    public static String getString(Map<String, Object> map, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else if (map == null) {
            return "";
        } else {
            Object value = map.get(key);
            if (value == null) {
                return "";
            } else {
                return (String)  value;
            }
        }
    }
}
