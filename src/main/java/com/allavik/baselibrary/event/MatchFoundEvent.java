/*
 * Holds one emAccount string, stored exactly as passed to the constructor, including null.
 */
package com.allavik.baselibrary.event;

public class MatchFoundEvent {
    /**
     * Public and mutable; any holder of the reference may reassign it.
     */
    public String emAccount;

    public MatchFoundEvent(String emAccount) {
        this.emAccount = emAccount;
    }
}
