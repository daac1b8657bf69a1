/* Stand-in for the Hyphenate IM SDK's EMMiMsgReceiver: the SDK's Xiaomi push receiver, a
 * com.xiaomi.mipush.sdk.PushMessageReceiver the app subclasses (MIPushReceiver) and declares in its manifest.
 * Xiaomi's push service never delivers on a JVM, so it adds nothing to the base receiver. */
package com.hyphenate.push.platform.mi;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class EMMiMsgReceiver extends PushMessageReceiver {
}
