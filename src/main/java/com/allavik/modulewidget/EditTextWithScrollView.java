/*
 * EditText for use inside a scrolling parent. It keeps scroll gestures while its text can scroll
 * and hands them back once the text reaches the top or bottom. onMeasure computes scrollRange and
 * the scrollable flag. While scrollable and not blocked, onTouchEvent asks the parent not to
 * intercept. Reaching an edge in onScrollChanged releases the parent and sets touchBlocked.
 * dispatchTouchEvent then turns events into cancels until the next ACTION_DOWN clears the flag.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText嵌套ScrollView实现滑动冲突
 */
public class EditTextWithScrollView extends AppCompatEditText {
    /**
     * Set by computeScrollable; onScrollChanged compares the scroll offset with it to detect the
     * bottom edge.
     */
    private int scrollRange;
    private boolean scrollable;
    /**
     * Cleared on each ACTION_DOWN, set when scrolling hits an edge.
     */
    private boolean touchBlocked = false;

    public EditTextWithScrollView(Context context) {
        super(context);
        initView();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    /**
     * 是否滑动
     */
    private boolean computeScrollable() {
        int scrollY = getScrollY();
        // Range is laid-out text height minus the visible text area, the largest scroll the text
        // takes. Example: text 300, view 200, paddings 10 and 10 gives 300 - 180 = 120.
        scrollRange = getLayout().getHeight() - (this.getHeight() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom());
        // A range of zero means the text fits exactly, so there is nothing to scroll.
        if (scrollRange == 0) {
            return false;
        }
        // With range 120 and scrollY 0 this gives 0 < 119, so the view counts as scrollable.
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }
        if (touchBlocked) {
            // 已经滑动到最顶部或者最底部了, 需要再来一个ACTION_DOWN事件才能重新进入滚动过程.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        // A cancelled event still goes through super, so the view ends its current gesture.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure, so text changes that trigger a new measure update the flag.
        scrollable = computeScrollable();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With range 120, an offset t of 120 or 0 counts as an edge.
        if (t == scrollRange || t == 0) {
            // 已经滑动到最顶部或者最底部了, 需要再来一个ACTION_DOWN事件才能重新进入滚动过程.
            getParent().requestDisallowInterceptTouchEvent(false);
            touchBlocked = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if (scrollable) {
            // 嵌套ScrollView后，为了保证EditText滑动时，ScrollView不拦截滑动事件
            if (!touchBlocked) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            // When the text cannot scroll, the parent is allowed to intercept and scroll instead.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return ret;
    }
}
