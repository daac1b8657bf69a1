/*
 * The constructor accepts a status string but stores nothing, so instances hold no data.
 */
package com.allavik.baselibrary.event;

public class Iota {
    public Iota(String status) {

    }
}
