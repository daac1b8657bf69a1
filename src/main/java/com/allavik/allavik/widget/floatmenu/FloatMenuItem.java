/*
 * Holds an int id and display text with getters only; FloatMenu reads just the text, so the id is
 * for the caller.
 */
package com.allavik.allavik.widget.floatmenu;

/**
 * One entry of a FloatMenu: the id the caller acts on and the text shown.
 */
public class FloatMenuItem {

    private int id;
    private String text;

    public FloatMenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
