/*
 * The constructor accepts a string but stores nothing, so instances hold no data.
 */
package com.allavik.baselibrary.event;

public class Theta {
    public Theta(String value) {
    }
}
