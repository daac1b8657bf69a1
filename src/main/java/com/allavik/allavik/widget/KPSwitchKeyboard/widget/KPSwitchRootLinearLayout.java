/*
 * A plain LinearLayout used as the root of a screen with a panel. It adds no behaviour, because
 * the keyboard height is read from the window's visible frame and not from this view's size.
 */
package com.allavik.allavik.widget.KPSwitchKeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 含有面板的界面的根布局. 窗口为 adjustResize 时键盘弹出会使它变矮,
 * KeyboardUtil 据窗口可见区域测得键盘高度.
 */
public class KPSwitchRootLinearLayout extends LinearLayout {

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
