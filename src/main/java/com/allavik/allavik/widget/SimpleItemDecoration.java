/*
 * Draws a line_divider drawable under each visible RecyclerView item and insets every item by 1 dp
 * on top and an optional margin on the left and right. getItemOffsets reserves the space, and
 * onDrawOver paints the dividers after the items have been drawn, so the lines sit above the item
 * content.
 */
package com.allavik.allavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allavik.allavik.R;
import com.allavik.allavik.helper.DensityUtils;

public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
 
    private Drawable mDivider;
    
    /**
     * The side inset is in dp and is 0 when the one-argument constructor is used.
     */
    private int mLrOffset;
 
    public SimpleItemDecoration(Context context) {
    	mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }
 
    public SimpleItemDecoration(Context context, int lrOffset) {
    	mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    	mLrOffset = lrOffset;
    }
 
    /**
     * 每个Item顶部留出1dp，左右留出mLrOffset dp
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int topOffset = DensityUtils.dp2px(view.getContext(), 1);
        int sideOffset = DensityUtils.dp2px(view.getContext(), mLrOffset);
        // There is no bottom offset: the divider under an item falls in the 1 dp top gap of the
        // item below it.
        outRect.set(sideOffset, topOffset, sideOffset, 0);
    }
 
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
 
    /**
     * 绘制修饰继承RecyclerView.ItemDecoration的视图类里的任何位置，甚至是列表项的上面
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The divider spans the parent's padded width and ignores mLrOffset, so it also runs under
        // the side insets.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // getChildCount counts only attached children, so only on-screen items get a divider, the
        // last of them included.
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取每个Item的底部位置
            int top = child.getBottom() + layoutParams.bottomMargin;
            // 加上分割线的高度
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
