/*
 * The constructor accepts a string but stores nothing, so instances hold no data.
 */
package com.allavik.baselibrary.event;

public class Eta {
    public Eta(String value) {
    }
}
