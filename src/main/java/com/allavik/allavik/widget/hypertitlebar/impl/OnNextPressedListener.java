package com.allavik.allavik.widget.hypertitlebar.impl;

/**
 * 下一步按钮按下监听器
 */
public interface OnNextPressedListener {
    /**
     * 下一步按钮按下时回调
     */
    void onNextPressed();
}
