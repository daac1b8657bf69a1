/*
 * Takes effect once registered on an adapter with registerAdapterDataObserver. It then jumps to
 * row 0 on any full change or on an insert at any position, while removals, moves and item updates
 * keep the scroll.
 */
package com.allavik.allavik.base.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolls the list back to its first row whenever the adapter's data is replaced or rows are
 * inserted, so the newest entries (kept first) stay in view.
 */
public class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView recyclerView;

    public ScrollToTopObserver(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        recyclerView.scrollToPosition(0);
    }
}
