/* Stand-in for the Hyphenate IM SDK's EMConnectionListener: onConnected after a login, onDisconnected(code)
 * on a forced event (EMStandIn.disconnect). Called on the stand-in's dispatcher thread. */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
