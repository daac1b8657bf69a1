/*
 * Adds pull-to-refresh and load-more to a RecyclerView whose adapter is an LRecyclerViewAdapter
 * wrapper carrying the header view and the LoadingFooter. onTouchEvent scales raw finger movement
 * by DRAG_RATE and feeds it to the header while the list sits at item 0; on release, the header's
 * onRelease decides whether a refresh starts. onScrollStateChanged starts a load-more when
 * scrolling stops with the last item visible. The flags refreshing, loadingData and noMore gate
 * both paths until the caller ends them with refreshComplete or setNoMore.
 */
package com.allavik.allavik.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allavik.modulewidget.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.allavik.modulewidget.refresh.header.RefreshHeader;
import com.allavik.modulewidget.refresh.listener.MomentHeaderActions;
import com.allavik.modulewidget.refresh.listener.ProfileActionCallback;

/**
 * 头部可下拉刷新、底部可加载更多的 RecyclerView。
 * 头部（RefreshHeader）是列表的第 0 项：列表在顶部时，手指的移动交给头部，松手时头部决定是否刷新；
 * 滑到最后一项时显示加载底部并回调 loadMore。滚动时把累计的滚动距离交给 LScrollListener。
 */
public class HeaderPullRefreshRecyclerView extends RecyclerView {

    /**
     * 手指移动距离与头部拉伸距离之比
     */
    private static final float DRAG_RATE = 2.0f;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * True from a release-triggered refresh until refreshComplete; while it is set, further pulls
     * and load-more are ignored.
     */
    private boolean refreshing = false;
    /**
     * True from loadMore until refreshComplete or setNoMore, so a second scroll stop at the bottom
     * does not fire loadMore again.
     */
    private boolean loadingData = false;
    private boolean noMore = false;

    private RefreshHeader refreshHeader;
    private LoadingFooter loadingFooter;
    private LRecyclerViewAdapter wrapAdapter;

    private MomentHeaderActions refreshListener;
    private ProfileActionCallback loadMoreListener;
    private LScrollListener scrollListener;

    private float lastY = -1;
    /**
     * Total scaled movement since ACTION_DOWN, positive downward, passed negated to the header
     * alongside each step.
     */
    private float sumOffset;
    private int scrolledXDistance = 0;
    private int scrolledYDistance = 0;

    public HeaderPullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderPullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderPullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadingFooter = new LoadingFooter(context);
    }

    public void setRefreshHeader(RefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
        if (wrapAdapter != null) {
            wrapAdapter.setRefreshHeaderView(refreshHeader.getHeaderView());
        }
    }

    /**
     * This overloads rather than overrides setAdapter, so only an LRecyclerViewAdapter passed
     * through it receives the header and footer; a plain Adapter goes to the base method
     * unchanged.
     */
    public void setAdapter(LRecyclerViewAdapter adapter) {
        wrapAdapter = adapter;
        if (refreshHeader != null) {
            wrapAdapter.setRefreshHeaderView(refreshHeader.getHeaderView());
        }
        // A null footer detaches it when load-more is off; the wrapper is fully configured before
        // it is handed to the base class.
        wrapAdapter.setFooterView(loadMoreEnabled ? loadingFooter : null);
        super.setAdapter(adapter);
    }

    /**
     * 刷新进度的样式和下拉箭头只用于内置的箭头头部。这里的头部都是 setRefreshHeader 传入的
     * RefreshHeader，它们自己绘制刷新图标，所以这两项不改变任何显示。
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setLoadingMoreProgressStyle(int style) {
        // The footer reapplies its current state at once, so a running load switches its progress
        // circle immediately.
        loadingFooter.setProgressStyle(style);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.setFooterView(enabled ? loadingFooter : null);
        }
    }

    /**
     * netError 是网络错误时的提示。调用方不报告网络错误（失败时同样以 refreshComplete 结束），
     * 所以底部只有加载中和没有更多两种提示。
     */
    public void setFooterViewHint(String loading, String noMore, String netError) {
        loadingFooter.setHints(loading, noMore);
    }

    public void setOnRefreshListener(MomentHeaderActions listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(ProfileActionCallback listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * 刷新或加载结束。加载更多结束时底部回到普通状态；刷新结束时头部收起，"没有更多"被清除，
     * 需要时由随后的 setNoMore(true) 重新设置。
     */
    public void refreshComplete(int pageSize) {
        // Load-more is checked first. When a load and a refresh are both pending, one call ends
        // only the load, and a second call is needed to collapse the header.
        if (loadingData) {
            loadingData = false;
            loadingFooter.setState(noMore ? LoadingFooter.STATE_NO_MORE : LoadingFooter.STATE_NORMAL);
        } else {
            noMore = false;
            loadingFooter.setState(LoadingFooter.STATE_NORMAL);
            if (refreshing) {
                refreshing = false;
                if (refreshHeader != null) {
                    refreshHeader.refreshComplete();
                }
            }
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Also ends a pending load-more, so it can replace refreshComplete for the last page;
        // after a refresh it must follow refreshComplete, which would otherwise clear the flag
        // again.
        loadingData = false;
        loadingFooter.setState(noMore ? LoadingFooter.STATE_NO_MORE : LoadingFooter.STATE_NORMAL);
    }

    /**
     * 头部还在列表里（第 0 项可见）时才算在顶部
     */
    private boolean isOnTop() {
        // The header's parent is null while it is not attached to the list, and position 0 must be
        // the first laid-out child, so a pull from mid-list never reaches the header.
        return refreshHeader != null && refreshHeader.getHeaderView().getParent() != null
                && refreshHeader.getHeaderView().getTop() <= 0
                && getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the reference point when ACTION_DOWN was not seen here, so the first move has a
        // delta of 0 instead of a jump.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                sumOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指向下为正，交给头部时取反：头部以负数表示下拉
                float deltaY = (ev.getRawY() - lastY) / DRAG_RATE;
                lastY = ev.getRawY();
                // Example: a finger moving 30 px down gives deltaY 15; after two such moves
                // sumOffset is 30, and the second move calls onMove(-15, -30).
                sumOffset += deltaY;
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    refreshHeader.onMove(-deltaY, -sumOffset);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // 头部被拉伸时列表本身不滚动
                        return true;
                    }
                }
                break;
            default:
                // Any other action, including a second pointer going down or up, drops the
                // reference point so that the next move starts fresh.
                lastY = -1;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // onRelease is consulted only when a pull could have reached the header; a
                    // true result starts the refresh.
                    if (pullRefreshEnabled && !refreshing && isOnTop() && refreshHeader.onRelease()) {
                        // Set before onRefresh, so a listener that calls refreshComplete
                        // synchronously finds refreshing true and collapses the header.
                        refreshing = true;
                        refreshHeader.onRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Clamped at 0: with 50 accumulated, dy -80 gives 0, not -30. The X distance is clamped
        // but never reset.
        scrolledXDistance = Math.max(0, scrolledXDistance + dx);
        scrolledYDistance = Math.max(0, scrolledYDistance + dy);
        // 回到第 0 项顶部时累计距离归零，避免数据变化造成的偏差
        if (getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0 && getChildAt(0).getTop() >= 0) {
            scrolledYDistance = 0;
        }
        if (scrollListener != null) {
            // A positive dy means the content moved up; a dy of 0 calls neither direction method
            // but still reports the totals.
            if (dy > 0) {
                scrollListener.onScrollUp();
            } else if (dy < 0) {
                scrollListener.onScrollDown();
            }
            scrollListener.onScrolled(scrolledXDistance, scrolledYDistance);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            // Every state change reaches the scroll listener before the load-more checks, which
            // act only on SCROLL_STATE_IDLE.
            scrollListener.onScrollStateChanged(state);
        }
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled
                || loadingData || noMore || refreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // findLastVisibleItemPosition exists only on LinearLayoutManager and its subclasses, so
        // other layout managers never trigger load-more.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int total = layoutManager.getItemCount();
        // 最后一项（底部）可见，并且列表超过一屏时才加载
        if (layoutManager.getChildCount() > 0 && lastVisible >= total - 1 && total > layoutManager.getChildCount()) {
            // Example: 20 adapter items with 8 laid out and position 19 visible starts a load.
            // With 5 items all on screen, total 5 equals the child count, so nothing loads.
            loadingData = true;
            // The footer shows loading before the callback, so a synchronous completion inside
            // loadMore leaves it in its final state.
            loadingFooter.setState(LoadingFooter.STATE_LOADING);
            loadMoreListener.loadMore();
        }
    }

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        /**
         * @param distanceX 横向累计滚动距离
         * @param distanceY 纵向累计滚动距离，不小于 0
         */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    /**
     * 加载更多的底部：加载中显示进度和提示，没有更多时显示提示
     */
    static class LoadingFooter extends LinearLayout {
        /**
         * The footer's display states; setState treats any other value like STATE_NORMAL while
         * still storing it.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_NO_MORE = 2;

        private final ProgressBar progressBar;
        private final TextView hintView;
        private String loadingHint = "正在加载...";
        private String noMoreHint = "没有更多了";
        /**
         * 负数为不显示进度圈的样式
         */
        private int progressStyle = 0;
        private int state = STATE_NORMAL;

        LoadingFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 12 dp converted to pixels using the screen density; at density 2 this is 24 px, used
            // above and below the footer and between the progress circle and the text.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            hintView = new TextView(context);
            hintView.setTextColor(0xFF999999);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hintView.setPadding(padding, 0, 0, 0);
            addView(hintView);
            // The footer starts hidden: in STATE_NORMAL both children are GONE and only the
            // padding remains.
            setState(STATE_NORMAL);
        }

        void setHints(String loading, String noMore) {
            loadingHint = loading;
            noMoreHint = noMore;
            // Reapplying the current state makes the new texts appear at once if a hint is already
            // showing.
            setState(state);
        }

        void setProgressStyle(int style) {
            progressStyle = style;
            setState(state);
        }

        void setState(int state) {
            this.state = state;
            switch (state) {
                case STATE_LOADING:
                    progressBar.setVisibility(progressStyle < 0 ? View.GONE : View.VISIBLE);
                    hintView.setText(loadingHint);
                    hintView.setVisibility(View.VISIBLE);
                    break;
                case STATE_NO_MORE:
                    progressBar.setVisibility(View.GONE);
                    hintView.setText(noMoreHint);
                    hintView.setVisibility(View.VISIBLE);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
