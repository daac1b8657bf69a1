/*
 * Shows a column of text rows in a PopupWindow at a screen point and reports which row was tapped.
 * items() rebuilds the rows and binds each one to its list index, setOnItemClickListener stores a
 * callback that is read at tap time, and show() measures the filled layout, clamps it to the
 * display and opens it. Call items() before show(), because show() measures whatever rows
 * menuLayout holds at that moment.
 */
package com.allavik.allavik.widget.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavik.allavik.R;

import java.util.List;

/**
 * 长按弹出的浮动菜单: 一列文字项, 显示在按下的位置. 点击一项后菜单关闭, 再通知监听器.
 */
public class FloatMenu extends PopupWindow {

    /**
     * show 的 side: 菜单在按下点的左侧展开 (右边缘对齐按下点)
     */
    public static final int SIDE_LEFT = 1;
    /**
     * show 的 side: 菜单在按下点的右侧展开 (左边缘对齐按下点)
     */
    public static final int SIDE_RIGHT = 2;

    private Context context;
    private View anchor;
    private LinearLayout menuLayout;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * @param position 被点击项在 items 列表中的下标
         */
        void onClick(View v, int position);
    }

    public FloatMenu(Context context) {
        this(context, null);
    }

    /**
     * @param anchor 弹出菜单所依附的视图; 为 null 时 context 须是 Activity, 以其窗口代替
     */
    public FloatMenu(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundResource(R.drawable.bg_float_menu);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable keeps the popup's own background invisible, so bg_float_menu on
        // menuLayout is the only visible backing.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void items(List<? extends FloatMenuItem> items) {
        // Clearing first means a second call replaces the rows instead of appending to them; an
        // empty list leaves an empty menu.
        menuLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy per row, so each click listener reports its own index rather than the
            // loop's last value.
            final int position = i;
            TextView itemView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_float_menu, menuLayout, false);
            itemView.setText(items.get(i).getText());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, so the callback always finds it
                    // already dismissed.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
            menuLayout.addView(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 在屏幕坐标 point 处显示. side 为 SIDE_LEFT 时菜单向左展开, 否则向右展开; 两种情况下菜单都不超出屏幕.
     */
    public void show(Point point, int side) {
        // The popup is not laid out yet, so the layout is measured here at its natural size before
        // its width and height are read.
        menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int menuWidth = menuLayout.getMeasuredWidth();
        int menuHeight = menuLayout.getMeasuredHeight();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // With point.x 500 and menuWidth 300, SIDE_LEFT gives x 200 and any other side gives 500.
        int x = side == SIDE_LEFT ? point.x - menuWidth : point.x;
        int y = point.y;
        // On a 1080-pixel screen, x 900 with width 300 becomes 780; a menu wider than the screen
        // is pinned at 0.
        x = Math.max(0, Math.min(x, screenWidth - menuWidth));
        // With y 1800, height 400 and screen height 1920 the menu would overflow, so it opens
        // above the point at 1400, never above 0.
        if (y + menuHeight > screenHeight) {
            y = Math.max(0, point.y - menuHeight);
        }
        // parent only supplies the window to attach to; with a null anchor, a context that is not
        // an Activity fails this cast.
        View parent = anchor != null ? anchor.getRootView() : ((Activity) context).getWindow().getDecorView();
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
