/*
 * Wraps an inner adapter and shifts every position by the header count: getItemCount,
 * getItemViewType, getItemId and onBindViewHolder route header and footer positions to fixed views
 * and subtract the offset for the rest. An observer on the inner adapter adds the same offset to
 * its change notices before passing them on. Header and footer are held as single views, and each
 * setter triggers a full refresh.
 */
package com.allavik.modulewidget.jdsjlzx.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装列表的 Adapter：第 0 项是下拉刷新头部，最后一项是加载更多的底部，中间是内部 Adapter 的数据。
 * 内部 Adapter 收到的 position 不含头部，所以它回调出去的位置就是它自己数据里的位置。
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner adapters must not use these two view types, since onCreateViewHolder checks them
     * before delegating.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private View refreshHeaderView;
    private View footerView;

    @SuppressWarnings("unchecked")
    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // 内部 Adapter 自己发出的变化通知，按头部的偏移转发给列表
        this.innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // getHeaderCount is read when the notice arrives, so the offset matches the
                // current header; inner position 2 becomes 3 when a header is set.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderView = view;
        notifyDataSetChanged();
    }

    /**
     * null 去掉底部
     */
    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return refreshHeaderView == null ? 0 : 1;
    }

    private int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    private boolean isRefreshHeader(int position) {
        return refreshHeaderView != null && position == 0;
    }

    private boolean isFooter(int position) {
        // With a header, five inner items and a footer there are 7 positions: 0 is the header, 1
        // to 5 are inner 0 to 4, and 6 is the footer.
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + innerAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        if (isRefreshHeader(position) || isFooter(position)) {
            // Header and footer have no stable id.
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // Holders wrap the stored view instance itself, so the header or footer shown is the
            // same object the caller passed in.
            return new FixedViewHolder(refreshHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(footerView);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given and never bound; the inner adapter sees only
        // positions within its own data.
        if (isRefreshHeader(position) || isFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
