/* Stand-in for the Hyphenate IM SDK's EMContactManager: the signed-in account's black list kept on the
 * in-process IM server, and contact removal. The stand-in keeps no SDK contact list (the app keeps its
 * friends in its own database), so removing a contact only deletes the conversation, unless it is kept. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    EMContactManager() {
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        synchronized (ImServer.LOCK) {
            return new ArrayList<>(ImServer.blackListOf(signedInOrThrow()));
        }
    }

    public void deleteContact(String username, boolean keepConversation) throws HyphenateException {
        synchronized (ImServer.LOCK) {
            String user = signedInOrThrow();
            if (!keepConversation) {
                ImServer.conversationsOf(user).remove(username);
            }
        }
    }

    private static String signedInOrThrow() throws HyphenateException {
        String user = ImServer.signedIn();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, EMClient.describe(EMClient.USER_NOT_LOGIN));
        }
        return user;
    }
}
