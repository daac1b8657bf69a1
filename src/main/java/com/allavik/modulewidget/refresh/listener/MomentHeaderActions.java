/*
 * Implemented by callers to load fresh data when a pull-to-refresh is triggered.
 */
package com.allavik.modulewidget.refresh.listener;

/**
 * 下拉刷新回调
 */
public interface MomentHeaderActions {
    void onRefresh();
}
