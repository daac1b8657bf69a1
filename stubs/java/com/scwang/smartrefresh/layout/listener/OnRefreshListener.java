/* Stand-in for SmartRefreshLayout's OnRefreshListener: called when the content is pulled down past the trigger
 * height at its top and let go. */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
