package com.allavik.baselibrary.event;

/**
 * 账号已被移除
 */
public class UserRemovedEvent {
}
