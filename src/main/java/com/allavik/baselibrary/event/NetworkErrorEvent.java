package com.allavik.baselibrary.event;

/**
 * 网络连接错误
 */
public class NetworkErrorEvent {
}
