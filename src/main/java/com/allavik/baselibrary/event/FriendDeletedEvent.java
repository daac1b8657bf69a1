/*
 * Holds one emAccount string, public and final, set once by the constructor.
 */
package com.allavik.baselibrary.event;

/**
 * 好友关系已解除 (对方的环信账号)
 */
public class FriendDeletedEvent {
    public final String emAccount;

    public FriendDeletedEvent(String emAccount) {
        this.emAccount = emAccount;
    }
}
