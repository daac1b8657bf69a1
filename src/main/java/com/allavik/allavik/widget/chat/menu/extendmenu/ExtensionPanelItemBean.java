/*
 * Describes one extension button: its label, icon resource, id and click listener. The fields are
 * package-private and read directly by ExtensionPanel's adapter.
 */
package com.allavik.allavik.widget.chat.menu.extendmenu;

public class ExtensionPanelItemBean {

    String text;
    int imgRes;
    int itemId;
    ExtensionPanelItemClickListener itemClickListener;

    /**
     * Leaves every field at its default, so the listener is null and a tap on the item is ignored.
     */
    public ExtensionPanelItemBean() {
    }

    public ExtensionPanelItemBean(String text, int imgRes, int itemId, ExtensionPanelItemClickListener itemClickListener) {
        this.text = text;
        this.imgRes = imgRes;
        this.itemId = itemId;
        this.itemClickListener = itemClickListener;
    }
}
