/* Stand-in for the Hyphenate IM SDK's EMCmdMessageBody: the action of a CMD (command) message. */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    EMMessageBody copyForRecipient() {
        return new EMCmdMessageBody(action);
    }
}
