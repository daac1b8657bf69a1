/*
 * Switches the bottom of the screen between the soft keyboard and a panel so that only one of them
 * shows at a time. attach wires each trigger view's click and the focus view's touch to showPanel
 * or showKeyboard. Both of those set panelLayout's visibility and call the InputMethodManager, and
 * hidePanelAndKeyboard closes both. A static multi-window flag is read by KeyboardUtil to decide
 * whether the panel may take the keyboard's height, and it changes only when the host calls
 * onMultiWindowModeChanged.
 */
package com.allavik.allavik.widget.KPSwitchKeyboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 让面板与软键盘互斥: 同一时间只显示其中一个. 面板中可有多个子面板, 各有一个切换按钮.
 */
public class KPSwitchConflictUtil {

    /**
     * Static, so every attached screen shares it; it stays false until onMultiWindowModeChanged
     * says otherwise.
     */
    private static boolean sInMultiWindowMode = false;

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true: 显示了该按钮的子面板; false: 从该子面板切回了键盘
         */
        void onClickSwitch(View v, boolean switchToPanel);
    }

    /**
     * Pairs a sub-panel with the button that opens it; in the single-panel attach, the panel is
     * its own sub-panel.
     */
    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    /**
     * A trigger shows its sub-panel in place of the keyboard; pressed again while that sub-panel
     * shows, it brings the keyboard back. Touching focusView while the panel shows also brings the
     * keyboard back.
     */
    public static void attach(final View panelLayout, final View focusView,
                              final SwitchClickListener switchClickListener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        // Each trigger's listener captures its own item and the whole array, so showPanel can hide
        // every other sub-panel.
        for (final SubPanelAndTrigger item : subPanelAndTriggers) {
            item.triggerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean switchToPanel;
                    // Both checks are needed: when the panel is visible but shows a different
                    // sub-panel, the click switches sub-panels (for example from emoji to menu)
                    // instead of returning to the keyboard.
                    if (panelLayout.getVisibility() == View.VISIBLE
                            && item.subPanelView.getVisibility() == View.VISIBLE) {
                        showKeyboard(panelLayout, focusView);
                        switchToPanel = false;
                    } else {
                        showPanel(panelLayout, focusView, item.subPanelView, subPanelAndTriggers);
                        switchToPanel = true;
                    }
                    if (switchClickListener != null) {
                        switchClickListener.onClickSwitch(v, switchToPanel);
                    }
                }
            });
        }
        // Replaces any touch listener already set on focusView.
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP makes one tap cause one switch; returning false lets
                // the view still handle the touch itself, placing the cursor and taking focus.
                if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                    showKeyboard(panelLayout, focusView);
                }
                return false;
            }
        });
    }

    /**
     * For a panel with one content: switchPanelKeyboardBtn shows the panel in place of the
     * keyboard, and pressed again brings the keyboard back.
     */
    public static void attach(View panelLayout, View switchPanelKeyboardBtn, View focusView,
                              SwitchClickListener switchClickListener) {
        // Since the sub-panel is panelLayout itself, showPanel's loop simply keeps it VISIBLE, and
        // the toggle's two visibility checks test the same view.
        attach(panelLayout, focusView, switchClickListener,
                new SubPanelAndTrigger(panelLayout, switchPanelKeyboardBtn));
    }

    private static void showPanel(View panelLayout, View focusView, View subPanel,
                                  SubPanelAndTrigger... subPanelAndTriggers) {
        // Makes exactly one sub-panel VISIBLE and the rest GONE before the container is shown.
        for (SubPanelAndTrigger item : subPanelAndTriggers) {
            item.subPanelView.setVisibility(item.subPanelView == subPanel ? View.VISIBLE : View.GONE);
        }
        // The keyboard is hidden through focusView's window token before the container becomes
        // visible, so the two are not shown together.
        hideKeyboard(focusView);
        panelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and brings up the keyboard for focusView.
     */
    public static void showKeyboard(View panelLayout, View focusView) {
        // Hiding the panel first frees the bottom area that the keyboard will take.
        panelLayout.setVisibility(View.GONE);
        // showSoftInput acts on a focused view, so focus is requested before it.
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) focusView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusView, 0);
        }
    }

    /**
     * Hides both the panel and the keyboard.
     */
    public static void hidePanelAndKeyboard(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
        // Any view in the window works here, because only its window token is used.
        hideKeyboard(panelLayout);
    }

    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * In multi-window mode the window is not the whole screen, so the keyboard's height cannot be
     * read off it; the panel then keeps its own height.
     */
    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        sInMultiWindowMode = isInMultiWindowMode;
    }

    static boolean isInMultiWindowMode() {
        return sInMultiWindowMode;
    }
}
