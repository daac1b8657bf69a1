/*
 * Four-column grid that shows the chat extension buttons. initExtendMenu hands a list of item
 * beans to an adapter that binds each bean to an ExtensionPanelItem. A tap forwards the bean's
 * itemId and the tapped view to that bean's own click listener.
 */
package com.allavik.allavik.widget.chat.menu.extendmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.hyphenate.util.DensityUtil;

import java.util.List;

public class ExtensionPanel extends GridView {

    private Context mContext;
    private static final int NUM_COLUMNS = 4;
    private static final int NUM_ROWS = 2;
    private static final int VERTICAL_SPACING = 8;
    private static final int EXTENSION_FUNCTION_ITEM_WIDTH = 65;
    private static final int EXTENSION_FUNCTION_ITEM_HEIGHT = 85;
    private List<ExtensionPanelItemBean> mItemBeans;

    public ExtensionPanel(Context context) {
        super(context);
        initView(context);
    }

    public ExtensionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExtensionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setNumColumns(NUM_COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER_VERTICAL);
        // A transparent selector hides the grid's default highlight when an item is pressed or
        // selected.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The 8 dp spacing is converted to pixels for the screen's density; at a density of 2.0 it
        // becomes 16 px.
        setVerticalSpacing(DensityUtil.dip2px(context, VERTICAL_SPACING));
    }

    public void initExtendMenu(Context context, List<ExtensionPanelItemBean> itemBeans) {
        mItemBeans = itemBeans;
        // The resource id 0 is never read, because getView is overridden and builds its own item
        // views; the adapter reads from the same list that is kept in mItemBeans.
        setAdapter(new ItemAdapter(context, 0, itemBeans));
    }

    private class ItemAdapter extends ArrayAdapter<ExtensionPanelItemBean> {

        private Context context;

        public ItemAdapter(Context context, int textViewResourceId, List<ExtensionPanelItemBean> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and a new item is created only when none is passed in;
            // the cast below relies on every view in this grid being an ExtensionPanelItem.
            if (convertView == null) {
                convertView = new ExtensionPanelItem(context);
            }
            ExtensionPanelItem panelItem = (ExtensionPanelItem) convertView;
            panelItem.setImgRes(getItem(position).imgRes);
            panelItem.setText(getItem(position).text);
            // A new listener is set on each bind and replaces the one left from the view's
            // previous position, so a recycled view reports the position it now shows.
            panelItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A bean without a listener makes the tap do nothing.
                    if (getItem(position).itemClickListener != null) {
                        getItem(position).itemClickListener.onExtensionItemClicked(getItem(position).itemId, v);
                    }
                }
            });
            return convertView;
        }
    }

}
