package com.allavik.baselibrary.event;

/**
 * 环信连接成功
 */
public class EMConnectedEvent {
}
