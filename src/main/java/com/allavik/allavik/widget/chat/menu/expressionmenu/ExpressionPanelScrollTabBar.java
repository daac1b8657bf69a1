/*
 * Builds a row of icon tabs inside a horizontally scrolling bar and reports tab clicks by index.
 * addTabItem appends an ImageView both to one horizontal LinearLayout and to a parallel list, so a
 * tab's position is its order of addition. selectedTo sets the selected state that drives the
 * background selector, then scrolls the chosen tab fully into view.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allavik.allavik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板底部可横向滚动的分组标签栏: 每组一个图标, 选中的标签有底色.
 */
public class ExpressionPanelScrollTabBar extends HorizontalScrollView {

    private static final int TAB_WIDTH_DP = 60;
    private static final int TAB_PADDING_DP = 8;

    private LinearLayout mTabContainer;
    /**
     * Kept in the same order as the container's children; a tab's list index is the position sent
     * to the listener.
     */
    private List<ImageView> mTabs = new ArrayList<>();
    private ExpressionMenuScrollTabBarItemClickListener mItemClickListener;

    public interface ExpressionMenuScrollTabBarItemClickListener {
        void onItemClick(int position);
    }

    public ExpressionPanelScrollTabBar(Context context) {
        this(context, null);
    }

    public ExpressionPanelScrollTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the bar, which is what makes it scroll.
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addTabItem(int iconRes) {
        // Captured at add time; this class never removes tabs, so the index stays valid.
        final int position = mTabs.size();
        ImageView tab = new ImageView(getContext());
        // dp converts to pixels with the display density: 8 dp is 16 px at density 2.0, and a 60
        // dp tab is 120 px.
        int padding = dp(TAB_PADDING_DP);
        tab.setPadding(padding, padding, padding, padding);
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.setImageResource(iconRes);
        tab.setBackgroundResource(R.drawable.selector_expression_tab_bg);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        mTabContainer.addView(tab, new LinearLayout.LayoutParams(dp(TAB_WIDTH_DP), LinearLayout.LayoutParams.MATCH_PARENT));
        mTabs.add(tab);
    }

    public void setExpressionMenuScrollTabBarItemClickListener(ExpressionMenuScrollTabBarItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Marks the tab at position as selected and scrolls it into view.
     */
    public void selectedTo(int position) {
        // Positions outside the tab list are ignored.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
        final View tab = mTabs.get(position);
        // Posted so the scroll runs after layout, when a tab that was just added has its left and
        // right edges set.
        post(new Runnable() {
            @Override
            public void run() {
                // If the tab's right edge is past the visible end, the bar scrolls just enough to
                // align that edge with its right side; if the tab's left edge is before the
                // visible start, it aligns with the left side. Example: with a 300 px bar at
                // scrollX 0, a tab spanning 360 to 480 px makes it scroll to 180.
                if (tab.getRight() > getScrollX() + getWidth()) {
                    smoothScrollTo(tab.getRight() - getWidth(), 0);
                } else if (tab.getLeft() < getScrollX()) {
                    smoothScrollTo(tab.getLeft(), 0);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
