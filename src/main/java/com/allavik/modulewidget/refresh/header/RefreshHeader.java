/*
 * Contract between a pull-to-refresh list and its header view: it receives drag distances, decides
 * on release whether to refresh, and is told when refreshing starts and ends.
 */
package com.allavik.modulewidget.refresh.header;

import android.view.View;

/**
 * 下拉刷新头部。HeaderPullRefreshRecyclerView 把它作为列表的第 0 项，并把手指的移动交给它：
 * onMove 的第一个参数是本次移动的距离，手指向下拉时为负数，第二个参数是本次手势累计的距离。
 */
public interface RefreshHeader {

    View getHeaderView();

    /**
     * 头部被拉伸出来的高度，静止时为 0
     */
    int getVisibleHeight();

    void onMove(float offset, float sumOffset);

    /**
     * 手指抬起，返回 true 表示开始刷新
     */
    boolean onRelease();

    void onRefreshing();

    void refreshComplete();
}
