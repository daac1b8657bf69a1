/* Stand-in for the Xiaomi push SDK's PushMessageReceiver: the BroadcastReceiver base of Xiaomi push
 * receivers (here only EMMiMsgReceiver and the app's MIPushReceiver extend it; no member is called).
 * Xiaomi's push service does not exist on a JVM, so nothing ever broadcasts to it and a received intent is
 * ignored. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
