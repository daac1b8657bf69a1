/* Stand-in for the Hyphenate IM SDK's EMMessageBody: the base of the message bodies. copyForRecipient() is
 * the stand-in's own: the body of the copy the recipient's account gets. */
package com.hyphenate.chat;

public abstract class EMMessageBody {

    abstract EMMessageBody copyForRecipient();
}
