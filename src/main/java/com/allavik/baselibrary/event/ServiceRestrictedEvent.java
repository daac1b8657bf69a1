package com.allavik.baselibrary.event;

/**
 * 服务被限制
 */
public class ServiceRestrictedEvent {
}
