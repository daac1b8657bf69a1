package com.allavik.allavik.widget.hypertitlebar.impl;

/**
 * 返回按钮按下监听器
 */
public interface OnBackPressedListener {
    /**
     * 返回按钮按下时回调
     */
    void onBackPressed();
}
