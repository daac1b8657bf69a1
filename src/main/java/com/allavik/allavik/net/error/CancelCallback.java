/*
 * A single callback, invoked when the user cancels a progress dialog.
 */
package com.allavik.allavik.net.error;

public interface CancelCallback {
    void onCancel();
}
