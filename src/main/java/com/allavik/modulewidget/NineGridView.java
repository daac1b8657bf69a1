/*
 * Holds a grid view group and its two callback interfaces; the outer class itself cannot be
 * instantiated. NineGridImageView fills its children from an Adapter in setAdapter, measures them
 * in rows of three in onMeasure, and places them with the same row breaks in onLayout. Row breaks,
 * spacing and per-row height must stay the same in both passes, since onLayout reuses the measured
 * sizes.
 */
package com.allavik.modulewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格图片：NineGridImageView 是布局里用的视图（XML 中写作
 * view class="com.allavik.modulewidget.NineGridView$NineGridImageView"），Adapter 提供每一格的视图。
 */
public final class NineGridView {

    private NineGridView() {
    }

    public interface Adapter<T> {
        int getCount();

        /**
         * @param convertView 上次在这个位置返回的视图，没有时为 null
         */
        View getView(int position, View convertView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * 每行三格，格子按各自 LayoutParams 的宽高测量，格子之间留 4dp 间距。
     */
    public static class NineGridImageView extends ViewGroup {

        private static final int COLUMNS = 3;

        private final int spacing;
        private OnItemClickListener onItemClickListener;

        public NineGridImageView(Context context) {
            this(context, null);
        }

        public NineGridImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        /**
         * 按 Adapter 的数量增减子视图，已有的子视图作为 convertView 交给 Adapter 复用
         */
        public void setAdapter(Adapter<?> adapter) {
            // A null adapter means zero cells, so every child is removed and getView is never
            // called.
            int count = adapter == null ? 0 : adapter.getCount();
            // Surplus children are trimmed from the end first, so index i in the following loop
            // always refers to the child previously shown at position i.
            while (getChildCount() > count) {
                removeViewAt(getChildCount() - 1);
            }
            for (int i = 0; i < count; i++) {
                View old = i < getChildCount() ? getChildAt(i) : null;
                View child = adapter.getView(i, old);
                // When the adapter returns a new view instead of reusing convertView, it replaces
                // the old child at the same index so the order is kept.
                if (child != old) {
                    if (old != null) {
                        removeViewAt(i);
                    }
                    addView(child, i);
                }
                final int position = i;
                // The listener is reattached on every call with the current position, and the
                // listener field is read only at click time.
                child.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                });
            }
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int available = widthSize - getPaddingLeft() - getPaddingRight();
            // Children without a fixed width may use up to the padded width, or any width when the
            // parent sets no limit; children without a fixed height are measured unconstrained.
            int childWidthSpecMode = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
            int maxRowWidth = 0;
            int totalHeight = 0;
            int rowWidth = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                int childWidthSpec = lp.width >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(Math.max(available, 0), childWidthSpecMode);
                int childHeightSpec = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
                // A new row starts every three children, and the finished row's height plus one
                // spacing is added to the total. With five 100x100 children and 4px spacing: first
                // row width 308, total height 100 + 4 + 100 = 204.
                if (i % COLUMNS == 0) {
                    if (i > 0) {
                        totalHeight += rowHeight + spacing;
                    }
                    rowWidth = 0;
                    rowHeight = 0;
                } else {
                    rowWidth += spacing;
                }
                rowWidth += child.getMeasuredWidth();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                maxRowWidth = Math.max(maxRowWidth, rowWidth);
            }
            // Adds the last row, which the loop never closes; with no children this adds 0.
            totalHeight += rowHeight;
            // resolveSize fits the wanted size to the parent's spec, for example no more than the
            // given size under AT_MOST.
            int width = resolveSize(maxRowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = getPaddingTop();
            int left = getPaddingLeft();
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Uses the same break rule as onMeasure: each row starts at the left padding,
                // below the tallest child of the row above plus spacing.
                if (i > 0 && i % COLUMNS == 0) {
                    top += rowHeight + spacing;
                    left = getPaddingLeft();
                    rowHeight = 0;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + spacing;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
    }
}
