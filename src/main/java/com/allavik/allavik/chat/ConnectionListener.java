/*
 * Relays chat connection changes to the rest of the app over EventBus. A connect posts
 * EMConnectedEvent. A disconnect is logged and then mapped by its error code to at most one event,
 * so subscribers never call the chat SDK themselves.
 */
package com.allavik.allavik.chat;

import com.allavik.baselibrary.event.EMConnectedEvent;
import com.allavik.baselibrary.event.LoginOtherDeviceEvent;
import com.allavik.baselibrary.event.NetworkErrorEvent;
import com.allavik.baselibrary.event.PasswordChangedEvent;
import com.allavik.baselibrary.event.ServiceRestrictedEvent;
import com.allavik.allavik.helper.LogUtils;
import com.hyphenate.EMConnectionListener;

import org.greenrobot.eventbus.EventBus;

public class ConnectionListener implements EMConnectionListener {

    @Override
    public void onConnected() {
        LogUtils.logTagged("EM-STATE", "onConnected");
        EventBus.getDefault().post(new EMConnectedEvent());
    }

    @Override
    public void onDisconnected(int errorCode) {
        LogUtils.logTagged("EM-STATE", "onDisconnected, errorCode:" + errorCode);
        // Codes 206, 217 and 207 all fall through to a single LoginOtherDeviceEvent. Any code not
        // listed here is only logged and posts nothing.
        switch (errorCode) {
            case 2:
                EventBus.getDefault().post(new NetworkErrorEvent());
                break;
            case 305:
                EventBus.getDefault().post(new ServiceRestrictedEvent());
                break;
            // the account is now used on another device
            case 206:
            case 217:
            // a removed account is signed out as well: the same forced-logout dialog
            case 207:
                EventBus.getDefault().post(new LoginOtherDeviceEvent());
                break;
            case 216:
                EventBus.getDefault().post(new PasswordChangedEvent());
                break;
            default:
                break;
        }
    }
}
