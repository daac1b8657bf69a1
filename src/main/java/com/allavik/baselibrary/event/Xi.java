/*
 * The constructor accepts a string and a long but stores neither, so instances hold no data.
 */
package com.allavik.baselibrary.event;

public class Xi {
    public Xi(String status, long value) {
    }
}
