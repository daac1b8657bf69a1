/* Stand-in for SmartRefreshLayout's OnLoadMoreListener: called when the content is pulled up past the trigger
 * height at its bottom and let go. */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
