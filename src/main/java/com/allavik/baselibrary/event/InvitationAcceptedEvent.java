/*
 * Immutable carrier of a single emAccount string, assigned in the constructor and read as a field.
 */
package com.allavik.baselibrary.event;

/**
 * 对方同意了好友请求 (对方的环信账号)
 */
public class InvitationAcceptedEvent {
    public final String emAccount;

    public InvitationAcceptedEvent(String emAccount) {
        this.emAccount = emAccount;
    }
}
