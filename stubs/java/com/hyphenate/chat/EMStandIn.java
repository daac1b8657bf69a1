/* Stand-in only (no Hyphenate class): the outside entry to the in-process IM server, used by the backend
 * stand-in and by tests acting as the other person. Messages sent here are stored in the sender's account
 * and the recipient's account when the method returns; if the recipient is the account signed in on this
 * client, its EMMessageListeners hear about it afterwards on the dispatcher thread, otherwise at the
 * recipient's next login (offline messages). Command messages are not stored in conversations. */
package com.hyphenate.chat;

import java.util.Collections;
import java.util.Map;

public final class EMStandIn {

    private EMStandIn() {
    }

    /** Creates the account, or sets its password if it exists. */
    public static void registerAccount(String username, String password) {
        synchronized (ImServer.LOCK) {
            ImServer.registerAccount(username, password);
        }
    }

    /** A text message from one account to another, with optional ext attributes; returns the sender's copy. */
    public static EMMessage sendText(String from, String to, String text, Map<String, Object> ext) {
        return send(EMMessage.Type.TXT, new EMTextMessageBody(text), from, to, ext, true);
    }

    /** A text message the backend sends in another account's name (as the IM server's REST API does): only the
     * recipient's account gets it; the named sender's account keeps no copy. */
    public static void sendTextAs(String from, String to, String text, Map<String, Object> ext) {
        send(EMMessage.Type.TXT, new EMTextMessageBody(text), from, to, ext, false);
    }

    /** A command (CMD) message with the given action; returns the sender's copy. */
    public static EMMessage sendCmd(String from, String to, String action, Map<String, Object> ext) {
        return send(EMMessage.Type.CMD, new EMCmdMessageBody(action), from, to, ext, true);
    }

    /** Tells the signed-in client's connection listeners onDisconnected(errorCode), e.g. 206 or 207. */
    public static void disconnect(int errorCode) {
        EMClient.getInstance().disconnect(errorCode);
    }

    /** Forgets accounts, messages, the signed-in account and all listeners (EMClient.init's settings stay). */
    public static void reset() {
        synchronized (ImServer.LOCK) {
            ImServer.reset();
        }
        EMClient.getInstance().forgetListeners();
    }

    private static EMMessage send(EMMessage.Type type, EMMessageBody body, String from, String to,
                                  Map<String, Object> ext, boolean senderCopy) {
        EMMessage message = EMMessage.createSend(type, body, from, to);
        message.putAttributes(ext);
        final EMMessage copy = message.copyForRecipient();
        boolean recipientHere;
        synchronized (ImServer.LOCK) {
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setProgress(100);
            message.setDelivered(true);
            if (senderCopy) {
                ImServer.store(from, message);
            }
            recipientHere = ImServer.deliver(copy);
        }
        if (recipientHere) {
            ImServer.dispatch(new Runnable() {
                @Override
                public void run() {
                    EMClient.getInstance().chatManager().notifyReceived(Collections.singletonList(copy));
                }
            });
        }
        return message;
    }
}
