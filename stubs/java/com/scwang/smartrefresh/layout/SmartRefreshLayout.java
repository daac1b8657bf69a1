/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a pull-to-refresh / pull-to-load-more container
 * for one content child (a RecyclerView, ListView, ...). Pulling the content down while it is at its top, or up while
 * it is at its bottom, moves it by half the finger's travel; letting go once it has moved 100dp calls onRefresh or
 * onLoadMore and holds it there until finishRefresh() / finishLoadMore(). Each direction works once its listener is
 * set. No header or footer view is drawn. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Share of the finger's travel the content follows. */
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_HEIGHT_DP = 100;

    private final int mTouchSlop;
    private final int mTriggerHeight;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private float mDragStartY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int mDragDirection;
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (TRIGGER_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // The content jumps straight back here, unlike SmartRefreshLayout, which animates it
            // back to rest.
            moveContent(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            moveContent(0);
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return mRefreshListener != null || mLoadMoreListener != null;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(ev.getY());
                }
                if (mDragDirection != 0) {
                    float offset = (ev.getY() - mDragStartY) * DRAG_RATE;
                    moveContent(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragDirection != 0) {
                    release();
                }
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    moveContent(0);
                }
                mDragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Starts a drag once the finger has moved past the touch slop toward an edge the content cannot scroll past. */
    private void startDragIfPulled(float y) {
        View content = getChildAt(0);
        float dy = y - mDownY;
        if (content == null || mRefreshing || mLoading || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // Load-more starts here only from a pull, unlike SmartRefreshLayout, which by default also
        // starts it by itself when the content is scrolled to its bottom.
        if (dy > 0 && mRefreshListener != null && !content.canScrollVertically(-1)) {
            mDragDirection = 1;
        } else if (dy < 0 && mLoadMoreListener != null && !content.canScrollVertically(1)) {
            mDragDirection = -1;
        } else {
            return;
        }
        mDragStartY = mDownY + mDragDirection * mTouchSlop;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        if (mDragDirection > 0 && mOffset >= mTriggerHeight) {
            mRefreshing = true;
            moveContent(mTriggerHeight);
            mRefreshListener.onRefresh(this);
        } else if (mDragDirection < 0 && -mOffset >= mTriggerHeight) {
            mLoading = true;
            moveContent(-mTriggerHeight);
            mLoadMoreListener.onLoadMore(this);
        } else {
            // A pull that falls short snaps back at once in this stub, where SmartRefreshLayout
            // animates the return.
            moveContent(0);
        }
    }

    private void moveContent(float offset) {
        mOffset = offset;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(offset);
        }
    }
}
