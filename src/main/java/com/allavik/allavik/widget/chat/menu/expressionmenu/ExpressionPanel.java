/*
 * Expression panel that ties together three child views from its layout: a pager of expression
 * pages, a dot indicator and a scrollable tab bar of group icons. setUpExpressions hands the
 * groups to the tab bar and the pager. The pager then reports page counts and positions through
 * ExpressionPagerViewListener callbacks, which the panel passes on to the indicator and the tab
 * bar, and a tab click moves the pager to that group. Emoji, GIF and delete clicks coming from the
 * pager go to the listener held by the base class, and they are dropped when no listener is set.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.allavik.allavik.R;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.ExpressionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面底部表情
 */

public class ExpressionPanel extends ExpressionPanelBase implements ExpressionPanelPagerView.ExpressionPagerViewListener, ExpressionPanelScrollTabBar.ExpressionMenuScrollTabBarItemClickListener {
    private ExpressionPanelPagerView mPagerView;
    private ExpressionPanelScrollTabBar mScrollTabBar;
    private ExpressionPanelPagerIndicator mPagerIndicator;
    private List<ExpressionGroup> mExpressionGroups = new ArrayList<>();

    public ExpressionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionPanel(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this panel as root attaches the layout's children directly to it, so the
        // three lookups below search this panel's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_expression_panel, this);

        mPagerView = view.findViewById(R.id.expression_panel_pager_view);
        mPagerIndicator = view.findViewById(R.id.expression_panel_indicator_view);
        mScrollTabBar = view.findViewById(R.id.expression_panel_tab_bar);

    }

    @Override
    public void onDeleteIconClicked() {
        // Without a listener the click is ignored; the same rule holds for the emoji and GIF
        // clicks below.
        if (mListener == null) {
            return;
        }
        mListener.onDeleteIconClicked();
    }

    @Override
    public void onEmojiClicked(Expression emojicon) {
        if (mListener == null) {
            return;
        }
        mListener.onEmojiClicked(emojicon);
    }

    @Override
    public void onGifClicked(Expression gif) {
        if (mListener == null) return;

        mListener.onGifExpressionClicked(gif);
    }
    
    public void setUpExpressions(List<ExpressionGroup> expressionGroups){
	    // With a null or empty list the method returns before the pager gets a listener or any
	    // groups, so the panel shows no tabs and no pages.
	    if (expressionGroups == null || expressionGroups.size() == 0) {
	        return;
        }
	    // mExpressionGroups keeps the groups from earlier calls, so a second call hands the pager
	    // the old and the new groups together.
	    for (ExpressionGroup item : expressionGroups) {
		    mExpressionGroups.add(item);
		    mScrollTabBar.addTabItem(item.getGroupIconRes());
        }
	    // Registering before init lets any callback made during init reach the indicator and the
	    // tab bar.
	    mPagerView.setPagerViewListener(this);
	    mPagerView.init(mExpressionGroups);
	    mScrollTabBar.setExpressionMenuScrollTabBarItemClickListener(this);
    }
    
    @Override
    public void onGroupMaxPageSizeChanged(int maxPageSize) {
        mPagerIndicator.updateIndicator(maxPageSize);
    }

    @Override
    public void onGroupPagePositionChangedTo(int position) {
        mPagerIndicator.selectTo(position);
    }

    @Override
    public void onGroupPositionChanged(int groupPosition, int pageCount) {
        // On a group switch the indicator shows one dot per page of the new group, and the tab of
        // that group is highlighted.
        mPagerIndicator.updateIndicator(pageCount);
        mScrollTabBar.selectedTo(groupPosition);
    }

    @Override
    public void onGroupInnerPagePositionChanged(int oldPosition, int newPosition) {
        // Only the dots at the two positions change, which assumes the old position is the dot
        // that is currently highlighted.
        mPagerIndicator.selectTo(oldPosition, newPosition);
    }

    @Override
    public void onPagerViewInitCompleted(int maxPageSize, int firstGroupPageSize) {
        // The indicator first builds enough dots for the largest group and then hides the extra
        // ones. For example, with maxPageSize 5 and firstGroupPageSize 3, dots 0 to 2 stay visible
        // and dots 3 and 4 are gone.
        mPagerIndicator.init(maxPageSize);
        mPagerIndicator.updateIndicator(firstGroupPageSize);
        mScrollTabBar.selectedTo(0);
    }

    @Override
    public void onItemClick(int position) {
        // The tab index is used directly as the group index, which relies on tabs being added in
        // the same order as the groups.
        mPagerView.setGroupPosition(position);
    }
}
