/*
 * Carries one emAccount string in a public final field fixed at construction.
 */
package com.allavik.baselibrary.event;

/**
 * 收到好友请求 (对方的环信账号), 新朋友红点随之刷新
 */
public class InvitationReceivedEvent {
    public final String emAccount;

    public InvitationReceivedEvent(String emAccount) {
        this.emAccount = emAccount;
    }
}
