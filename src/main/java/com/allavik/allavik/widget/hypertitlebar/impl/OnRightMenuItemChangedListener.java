package com.allavik.allavik.widget.hypertitlebar.impl;

/**
 * 右侧菜单项值改变监听器
 */
public interface OnRightMenuItemChangedListener {
    /**
     * 右侧菜单项值改变时回调
     *
     * @param index 右侧菜单被改变项所处的索引
     */
    void onRightMenuItemChanged(int index);
}
