/* Stand-in for EaseUI's EaseUI (the Hyphenate UI kit's entry, a source module in 2019): whether this is the
 * app's main process, and the settings provider that decides whether a message may raise a notification
 * (EaseUI's default provider allows every message). */
package com.hyphenate.easeui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseUI {

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        @Override
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }
    };

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** True when this process is the one named after the application (its main process). */
    public boolean isMainProcess(Context context) {
        String processName = currentProcessName(context);
        return processName == null || processName.equals(context.getApplicationInfo().processName);
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
