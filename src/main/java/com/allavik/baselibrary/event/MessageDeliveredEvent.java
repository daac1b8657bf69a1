/*
 * Carries one msgId string in a public final field set at construction.
 */
package com.allavik.baselibrary.event;

/**
 * 消息已送达 (消息id)
 */
public class MessageDeliveredEvent {
    public final String msgId;

    public MessageDeliveredEvent(String msgId) {
        this.msgId = msgId;
    }
}
