/*
 * Handles HMS push callbacks through the library's PushReceiver. Each event callback and each
 * token callback cancels every notification this app has shown. A non-empty registration token is
 * handed to EMClient, and raw message payloads pass straight to the superclass.
 */
package com.allavik.allavik.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

public class HMSPushReceiver extends PushReceiver {

    private List<String> mDevActNames = new ArrayList<> ();

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // extras must be non-null here; the pushMsg value is only logged and nothing else reads
        // it.
        Log.e("HWHMSPush","receive notification message: " + extras.getString("pushMsg"));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        if (Event.NOTIFICATION_OPENED.equals(event)) {

        } else if (Event.NOTIFICATION_CLICK_BTN.equals(event)) {

        }
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // Null and empty tokens both count as a failed registration and are never sent to the
        // server.
        if (token != null && !token.equals("")) {
            Log.e("HWHMSPush","register huawei hms push token success");
            EMClient.getInstance().sendHMSPushTokenToServer(token);
        } else {
            Log.e("HWHMSPush","register huawei hms push token fail!");
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

}
