package com.allavik.allavik.widget.hypertitlebar.impl;

/**
 * 取消按钮按下监听器
 */
public interface OnCancelPressedListener {
    /**
     * 取消按钮按下时回调
     */
    void onCancelPressed();
}
