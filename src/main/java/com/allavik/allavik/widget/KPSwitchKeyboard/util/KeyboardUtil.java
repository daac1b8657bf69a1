/*
 * Detects the soft keyboard from layout changes. On every global layout of the activity's content
 * view, it compares the root view's height with the bottom of the visible window frame. When the
 * gap is large enough to be a keyboard, it copies the gap into the panel's layout height and hides
 * the panel. It tells the listener only when the showing state flips, and it reads
 * KPSwitchConflictUtil's multi-window flag without changing any shared state.
 */
package com.allavik.allavik.widget.KPSwitchKeyboard.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与隐藏. 窗口需为 adjustResize: 键盘弹出时窗口可见区域的底部上移, 上移的距离即键盘高度.
 */
public class KeyboardUtil {

    /**
     * A visible area shorter than the window by less than this share of the window's height is
     * taken as a system bar, not a keyboard.
     */
    private static final float MIN_KEYBOARD_SHARE = 0.15f;

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    /**
     * Watches the activity's layout. When the keyboard shows, the panel takes its height (not in
     * multi-window mode, where the window is not the screen) and hides, since the keyboard takes
     * its place. The listener hears each change between showing and hidden.
     */
    public static void attach(Activity activity, final View panel,
                              final OnKeyboardShowingListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept per attach call and starting as hidden, so a first layout with no keyboard
            // reports nothing.
            private boolean lastShowing = false;

            @Override
            public void onGlobalLayout() {
                View rootView = contentView.getRootView();
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int windowHeight = rootView.getHeight();
                // Example: a window 1920 px tall with a visible bottom of 1100 gives 820 px; since
                // 820 > 1920 × 0.15 = 288, the keyboard counts as showing. A 126 px navigation bar
                // gives 126 < 288, so it does not.
                int keyboardHeight = windowHeight - visible.bottom;
                // The windowHeight > 0 check skips layout passes that run before the root view has
                // a height.
                boolean showing = windowHeight > 0 && keyboardHeight > windowHeight * MIN_KEYBOARD_SHARE;
                if (showing) {
                    ViewGroup.LayoutParams params = panel.getLayoutParams();
                    if (!KPSwitchConflictUtil.isInMultiWindowMode() && params != null
                            && params.height != keyboardHeight) {
                        params.height = keyboardHeight;
                        panel.setLayoutParams(params);
                    }
                    // Runs on every layout pass while the keyboard shows, not only when the state
                    // changes.
                    panel.setVisibility(View.GONE);
                }
                if (showing != lastShowing) {
                    lastShowing = showing;
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                }
            }
        });
    }
}
