/*
 * Lays out every expression group as a run of GridView pages in one ViewPager and tracks which
 * group and inner page is shown. init builds the pages group by group, recording each group's
 * first page and page count in two parallel lists. onPageChanged uses those lists to turn a global
 * page index into a group and an inner index, which it reports to the listener. setGroupPosition
 * maps the other way, and grid clicks reach the listener as emoji, GIF or delete. Paging results
 * depend on init having run first.
 */
package com.allavik.allavik.widget.chat.menu.expressionmenu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.Expression;
import com.allavik.allavik.widget.chat.menu.expressionmenu.expression.ExpressionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分页: 每组表情分成若干页, 所有组的页依次排在一个 ViewPager 里. 表情页每页 3 行 7 列,
 * 最后一格是删除键; 动画表情页每页 2 行 4 列.
 */
public class ExpressionPanelPagerView extends ViewPager {

    /**
     * Emoji pages hold 7 × 3 = 21 cells (20 expressions plus the delete key); GIF pages hold 4 × 2
     * = 8.
     */
    private static final int EMOJI_COLUMNS = 7;
    private static final int EMOJI_ROWS = 3;
    private static final int GIF_COLUMNS = 4;
    private static final int GIF_ROWS = 2;

    private Context mContext;
    private ExpressionPagerViewListener mPagerViewListener;
    /**
     * Index of each group's first page, and each group's page count.
     */
    private List<Integer> mGroupStartPages = new ArrayList<>();
    private List<Integer> mGroupPageCounts = new ArrayList<>();
    /**
     * Global index of the last page reported; it is used to tell a swipe within a group from one
     * that crosses groups.
     */
    private int mPreviousPage = 0;

    public interface ExpressionPagerViewListener {
        /**
         * 最大分组页数变化 (本视图目前不会发出)
         */
        void onGroupMaxPageSizeChanged(int maxPageSize);

        /**
         * 翻到另一组后, 在该组内位于第 position 页
         */
        void onGroupPagePositionChangedTo(int position);

        /**
         * 翻到了第 groupPosition 组, 该组共 pageCount 页
         */
        void onGroupPositionChanged(int groupPosition, int pageCount);

        /**
         * 在同一组内从第 oldPosition 页翻到了第 newPosition 页
         */
        void onGroupInnerPagePositionChanged(int oldPosition, int newPosition);

        /**
         * init 完成: 各组中最多的页数, 以及第一组的页数
         */
        void onPagerViewInitCompleted(int maxPageSize, int firstGroupPageSize);

        void onDeleteIconClicked();

        void onEmojiClicked(Expression emoji);

        void onGifClicked(Expression gif);
    }

    public ExpressionPanelPagerView(Context context) {
        this(context, null);
    }

    public ExpressionPanelPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setPagerViewListener(ExpressionPagerViewListener listener) {
        mPagerViewListener = listener;
    }

    /**
     * Builds the pages of all groups and shows the first one. Calling it again rebuilds them all.
     */
    public void init(List<ExpressionGroup> groups) {
        // Example: a group of 45 emoji and a group of 10 GIFs give emoji pages of 20, 20 and 5 and
        // GIF pages of 8 and 2; the start pages are 0 and 3, the counts are 3 and 2, and
        // maxPageSize is 3.
        List<View> pages = new ArrayList<>();
        // Cleared so that a repeated init keeps no offsets from the previous group list.
        mGroupStartPages.clear();
        mGroupPageCounts.clear();
        int maxPageSize = 0;
        for (ExpressionGroup group : groups) {
            List<View> groupPages = buildGroupPages(group);
            mGroupStartPages.add(pages.size());
            mGroupPageCounts.add(groupPages.size());
            maxPageSize = Math.max(maxPageSize, groupPages.size());
            pages.addAll(groupPages);
        }
        setAdapter(new ExpressionPanelPagerAdapter(pages));
        // Removing the old listener keeps a repeated init from reporting each page change twice;
        // this also drops any page listener added from outside.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        // Reset before setCurrentItem, so the next selection is compared against page 0 of the new
        // pages.
        mPreviousPage = 0;
        setCurrentItem(0, false);
        // With no groups, the completion call is skipped because there is no first group to
        // measure.
        if (mPagerViewListener != null && !groups.isEmpty()) {
            mPagerViewListener.onPagerViewInitCompleted(maxPageSize, mGroupPageCounts.get(0));
        }
    }

    /**
     * Shows the first page of the group at groupPosition.
     */
    public void setGroupPosition(int groupPosition) {
        // A group index outside the list is ignored instead of throwing.
        if (groupPosition < 0 || groupPosition >= mGroupStartPages.size()) {
            return;
        }
        // Jumps without animation; if the page actually changes, ViewPager's onPageSelected
        // reports the new group through onPageChanged.
        setCurrentItem(mGroupStartPages.get(groupPosition), false);
    }

    private void onPageChanged(int page) {
        // Example with start pages 0 and 3 and counts 3 and 2: moving from page 2 to page 3 gives
        // groups 0 and 1 and inner pages 2 and 0, so the listener hears onGroupPositionChanged(1,
        // 2) and then onGroupPagePositionChangedTo(0). Moving from page 1 to page 2 stays in group
        // 0 and reports (1, 2).
        int oldGroup = groupOf(mPreviousPage);
        int newGroup = groupOf(page);
        int oldInner = mPreviousPage - mGroupStartPages.get(oldGroup);
        int newInner = page - mGroupStartPages.get(newGroup);
        // Updated before the listener check, so tracking stays correct even when no listener is
        // set.
        mPreviousPage = page;
        if (mPagerViewListener == null) {
            return;
        }
        if (oldGroup == newGroup) {
            mPagerViewListener.onGroupInnerPagePositionChanged(oldInner, newInner);
        } else {
            mPagerViewListener.onGroupPositionChanged(newGroup, mGroupPageCounts.get(newGroup));
            mPagerViewListener.onGroupPagePositionChangedTo(newInner);
        }
    }

    /**
     * A linear scan in which the last start page not greater than page wins; this works because
     * the start pages rise in group order. Page 4 with starts 0 and 3 returns group 1.
     */
    private int groupOf(int page) {
        int group = 0;
        for (int i = 0; i < mGroupStartPages.size(); i++) {
            if (page >= mGroupStartPages.get(i)) {
                group = i;
            }
        }
        return group;
    }

    private List<View> buildGroupPages(ExpressionGroup group) {
        boolean isGif = group.getGroupType() == Expression.Type.GIF;
        int columns = isGif ? GIF_COLUMNS : EMOJI_COLUMNS;
        // Emoji pages keep their last cell for the delete key.
        int perPage = isGif ? GIF_COLUMNS * GIF_ROWS : EMOJI_COLUMNS * EMOJI_ROWS - 1;
        List<Expression> expressions = group.getExpressions();
        List<View> pages = new ArrayList<>();
        // A group with no expressions yields no pages, so its start page equals the next group's
        // and groupOf returns the later group for it. Each slice is copied into a new list so the
        // delete key can be appended without touching the group's own list.
        for (int start = 0; start < expressions.size(); start += perPage) {
            List<Expression> pageItems = new ArrayList<>(
                    expressions.subList(start, Math.min(start + perPage, expressions.size())));
            if (!isGif) {
                // Appended after the slice, so the key fills the last cell only on a full page; on
                // a short last page it sits right after the last emoji (5 emoji put it at cell 5).
                pageItems.add(Expression.createDeleteEmojiIcon());
            }
            pages.add(buildPage(pageItems, columns, group.getGroupType()));
        }
        return pages;
    }

    /**
     * items is captured by the click listener, so click positions index the same list that the
     * grid adapter was given.
     */
    private View buildPage(final List<Expression> items, int columns, Expression.Type type) {
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(columns);
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new ExpressionPanelGridViewAdapter(mContext, items, type));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPagerViewListener == null) {
                    return;
                }
                Expression expression = items.get(position);
                // Checks run in this order: GIF type first, then the delete icon, matched by name
                // against a freshly created delete icon; anything else is treated as an emoji.
                if (expression.getType() == Expression.Type.GIF) {
                    mPagerViewListener.onGifClicked(expression);
                } else if (Expression.createDeleteEmojiIcon().getName().equals(expression.getName())) {
                    mPagerViewListener.onDeleteIconClicked();
                } else {
                    mPagerViewListener.onEmojiClicked(expression);
                }
            }
        });
        return gridView;
    }
}
