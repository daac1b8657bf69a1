/*
 * Wraps one msgId string; the field is final, so the event cannot be pointed at another message.
 */
package com.allavik.baselibrary.event;

/**
 * 消息已撤回 (消息id)
 */
public class MessageRecalledEvent {
    public final String msgId;

    public MessageRecalledEvent(String msgId) {
        this.msgId = msgId;
    }
}
