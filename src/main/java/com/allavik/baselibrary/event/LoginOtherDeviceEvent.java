package com.allavik.baselibrary.event;

/**
 * 账号在其他设备登录
 */
public class LoginOtherDeviceEvent {
}
