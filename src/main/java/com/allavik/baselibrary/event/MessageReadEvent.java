/*
 * Immutable holder of one msgId string, assigned once in the constructor.
 */
package com.allavik.baselibrary.event;

/**
 * 对方已读消息 (消息id)
 */
public class MessageReadEvent {
    public final String msgId;

    public MessageReadEvent(String msgId) {
        this.msgId = msgId;
    }
}
