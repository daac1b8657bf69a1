/*
 * Marks the panel container as a plain RelativeLayout that adds nothing to its superclass.
 * KeyboardUtil sets its layout height and hides it while the keyboard shows, and
 * KPSwitchConflictUtil toggles its visibility.
 */
package com.allavik.allavik.widget.KPSwitchKeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 输入框下方的面板容器 (表情, 扩展菜单). 它与软键盘轮流占据屏幕底部:
 * KeyboardUtil 把它的高度设为测得的键盘高度, KPSwitchConflictUtil 在它与键盘之间切换.
 */
public class KPSwitchPanelRelativeLayout extends RelativeLayout {

    public KPSwitchPanelRelativeLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
