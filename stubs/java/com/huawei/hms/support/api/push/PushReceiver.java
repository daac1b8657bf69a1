/* Stand-in for Huawei HMS push 2.x's PushReceiver: the BroadcastReceiver that turns HMS push broadcasts into
 * callbacks. No HMS service runs on a JVM; a broadcast sent to the receiver (e.g. by a test) is dispatched
 * by its action:
 *   com.huawei.android.push.intent.REGISTRATION, extra "device_token" (String or UTF-8 bytes) -> onToken;
 *   com.huawei.android.push.intent.RECEIVE, extra "msg_data" (bytes) -> onPushMsg;
 *   com.huawei.android.push.intent.CLICK -> onEvent(NOTIFICATION_OPENED, or NOTIFICATION_CLICK_BTN when the
 *   extra "click_btn" is true).
 * The intent's extras are passed on as the Bundle. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    private static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    private static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    private static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(action)) {
            Object token = extras.get("device_token");
            onToken(context, token instanceof byte[] ? new String((byte[]) token, UTF_8) : (String) token, extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, extras.getBoolean("click_btn") ? Event.NOTIFICATION_CLICK_BTN : Event.NOTIFICATION_OPENED,
                    extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Returns whether the message was handled; the base receiver handles none. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
