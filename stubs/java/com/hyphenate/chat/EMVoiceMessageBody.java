/* Stand-in for the Hyphenate IM SDK's EMVoiceMessageBody: a voice attachment (a local audio file) and its
 * length in seconds. */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        super(localUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessageBody copyForRecipient() {
        return new EMVoiceMessageBody(getLocalUrl(), length);
    }
}
