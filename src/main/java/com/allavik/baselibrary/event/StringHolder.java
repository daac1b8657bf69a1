package com.allavik.baselibrary.event;

public class StringHolder {
    /**
     * Public and mutable; any holder of the reference may reassign it.
     */
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
