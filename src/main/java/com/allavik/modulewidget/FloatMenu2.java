/*
 * Thin adapter over FloatMenu for long-press lists: it takes typed items, turns FloatMenu's click
 * callback into a position-first listener, and always opens to the right of a given point.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.allavik.allavik.widget.floatmenu.FloatMenu;
import com.allavik.allavik.widget.floatmenu.FloatMenuItem;

import java.util.List;

/**
 * 列表长按的浮动菜单 (会话列表, 好友请求列表): 在按下的位置向右展开. 点击一项后菜单关闭, 再通知监听器.
 */
public class FloatMenu2 extends FloatMenu {

    public static class FloatMenuItem2 extends FloatMenuItem {
        public FloatMenuItem2(int id, String text) {
            super(id, text);
        }
    }

    public interface FloatMenuClickListener {
        /**
         * @param position 被点击项在 setItems 列表中的下标
         */
        void onItemClick(int position, View item);
    }

    public FloatMenu2(Context context) {
        super(context);
    }

    public FloatMenu2(Context context, View anchor) {
        super(context, anchor);
    }

    public void setItems(List<FloatMenuItem2> items) {
        items(items);
    }

    /**
     * FloatMenu reports (view, position); the wrapper swaps the order for the caller's listener,
     * which is captured once here.
     */
    public void setOnItemClickListener(final FloatMenuClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                listener.onItemClick(position, v);
            }
        });
    }

    /**
     * Fixes the side to SIDE_RIGHT, so callers only supply the touch point.
     */
    public void show(Point point) {
        show(point, SIDE_RIGHT);
    }
}
