package com.allavik.allavik.receiver;

import com.hyphenate.push.platform.mi.EMMiMsgReceiver;

/**
 * 解析小米推送消息
 */
public class MIPushReceiver extends EMMiMsgReceiver{
}
