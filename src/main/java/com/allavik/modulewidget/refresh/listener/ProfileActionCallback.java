/*
 * Implemented by callers to fetch the next page when more items are requested.
 */
package com.allavik.modulewidget.refresh.listener;

/**
 * 加载更多回调
 */
public interface ProfileActionCallback {
    void loadMore();
}
