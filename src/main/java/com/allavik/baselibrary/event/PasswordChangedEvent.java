package com.allavik.baselibrary.event;

/**
 * 密码已修改
 */
public class PasswordChangedEvent {
}
