/*
 * Pairs an emAccount string with an int size, both public final fields fixed at construction.
 */
package com.allavik.baselibrary.event;

/**
 * 某用户的个人动态已刷新
 */
public class PersonalMomentsChangedEvent {
    public final String emAccount;
    public final int size;

    public PersonalMomentsChangedEvent(String emAccount, int size) {
        this.emAccount = emAccount;
        this.size = size;
    }
}
