/* Stands in for the app's backend (see Backend): its one link to the Hyphenate IM stand-in. */
package com.allavik.server;

import com.hyphenate.chat.EMStandIn;

import java.util.Map;

/**
 * The backend hands out IM accounts; the app signs in to IM with (im_id, im_id).
 */
final class Im {

    private Im() {
    }

    static void registerAccount(String imId) {
        EMStandIn.registerAccount(imId, imId);
    }

    /** A command message from one account to another (MessageListener.onCmdMessageReceived). */
    static void sendCmd(String from, String to, String action, Map<String, Object> ext) {
        EMStandIn.sendCmd(from, to, action, ext);
    }
}
