/*
 * Carries one emAccount string in a final public field set by the constructor.
 */
package com.allavik.baselibrary.event;

/**
 * 收到新消息 (对方的环信账号), 会话列表随之刷新
 */
public class NewMessageEvent {
    public final String emAccount;

    public NewMessageEvent(String emAccount) {
        this.emAccount = emAccount;
    }
}
