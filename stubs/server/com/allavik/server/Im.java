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

    /** A text message to one account in another's name, with ext attributes; the sender's account keeps no copy. */
    static void sendTextAs(String from, String to, String text, Map<String, Object> ext) {
        EMStandIn.sendTextAs(from, to, text, ext);
    }

    /** A command message from one account to another, as the IM server pushes it. */
    static void sendCmd(String from, String to, String action, Map<String, Object> ext) {
        EMStandIn.sendCmd(from, to, action, ext);
    }
}
