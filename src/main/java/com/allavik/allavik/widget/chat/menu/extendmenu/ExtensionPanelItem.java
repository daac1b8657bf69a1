/*
 * Grid cell for the extension panel: a LinearLayout that inflates an icon and a label from a
 * layout and exposes setters for the image and the text.
 */
package com.allavik.allavik.widget.chat.menu.extendmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavik.allavik.R;

public class ExtensionPanelItem extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public ExtensionPanelItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's views to this LinearLayout and returns
        // it, so the lookups below search inside this item.
        View view = inflater.inflate(R.layout.item_chat_extend_menu, this);
        imageView = view.findViewById(R.id.iv_extend);
        textView = view.findViewById(R.id.tv_extend);
    }

    public void setImgRes(int imgRes) {
        // The drawable is set as the background, so it is scaled to the ImageView's bounds.
        imageView.setBackgroundResource(imgRes);
    }

    /**
     * Takes a string resource id; the String overload below sets literal text.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String name) {
        textView.setText(name);
    }

    public ExtensionPanelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtensionPanelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
