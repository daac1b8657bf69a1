package com.allavik.baselibrary.event;

/**
 * 消息事件
 */
public class MessageEvent {
}
