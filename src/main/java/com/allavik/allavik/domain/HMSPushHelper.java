/*
 * Keeps one eagerly created app-wide instance. initHMSAgent must run before isUseHMSPush is read,
 * since the flag is false until then. It compares Build.MANUFACTURER case-insensitively, so
 * "HUAWEI" matches.
 */
package com.allavik.allavik.domain;

import android.app.Application;
import android.os.Build;

/**
 * 华为推送: 只在华为设备上启用, 推送token由HMSPushReceiver交给环信
 */
public class HMSPushHelper {

    private static final HMSPushHelper instance = new HMSPushHelper();

    private boolean useHMSPush;

    public static HMSPushHelper getInstance() {
        return instance;
    }

    public void initHMSAgent(Application application) {
        useHMSPush = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isUseHMSPush() {
        return useHMSPush;
    }
}
