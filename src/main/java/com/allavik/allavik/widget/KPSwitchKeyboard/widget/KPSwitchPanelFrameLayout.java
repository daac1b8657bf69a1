/*
 * Marks the panel container as a plain FrameLayout with no behaviour of its own. KeyboardUtil and
 * KPSwitchConflictUtil act on it from outside, setting its layout height and its visibility.
 */
package com.allavik.allavik.widget.KPSwitchKeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 输入框下方的面板容器 (表情). 它与软键盘轮流占据屏幕底部:
 * KeyboardUtil 把它的高度设为测得的键盘高度, KPSwitchConflictUtil 在它与键盘之间切换.
 */
public class KPSwitchPanelFrameLayout extends FrameLayout {

    public KPSwitchPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
