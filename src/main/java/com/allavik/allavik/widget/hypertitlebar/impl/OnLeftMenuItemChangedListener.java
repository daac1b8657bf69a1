package com.allavik.allavik.widget.hypertitlebar.impl;

/**
 * 左侧菜单项值改变监听器
 */
public interface OnLeftMenuItemChangedListener {
    /**
     * 左侧菜单项值改变时回调
     *
     * @param index 左侧菜单被改变项所处的索引
     */
    void onLeftMenuItemChanged(int index);
}
