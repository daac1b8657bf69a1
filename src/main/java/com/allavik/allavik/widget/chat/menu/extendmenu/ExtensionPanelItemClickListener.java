/*
 * Callback for taps on an extension panel item, given the bean's itemId and the tapped view.
 */
package com.allavik.allavik.widget.chat.menu.extendmenu;

import android.view.View;

public interface ExtensionPanelItemClickListener {
    void onExtensionItemClicked(int itemId, View view);
}
