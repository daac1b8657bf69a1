/*
 * Keeps its own item list and drives RecyclerView through two subclass hooks. onCreateViewHolder
 * records the parent's context and defers to createItemViewHolder. onBindViewHolder attaches the
 * optional click listener and defers to bindItemViewHolder with that position's item. setItems
 * replaces the whole list and refreshes every row.
 */
package com.allavik.allavik.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a list of items. Subclasses create and bind the item rows; context is the
 * list's context, set before the first row is created. A row tap goes to the item click listener,
 * when one is set.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;

    /**
     * Owned here: setItems copies into it, so later edits to the caller's list reach the adapter
     * only through another setItems call.
     */
    private final List<T> items = new ArrayList<>();

    private OnItemClickListener<T> onItemClickListener;

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    /**
     * Replaces all items with a copy of the given list.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        // A null list just clears the adapter, leaving zero rows.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The row's click listener is set before the subclass binds, so a subclass may replace it.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final T item = items.get(position);
        if (onItemClickListener != null) {
            // getAdapterPosition() is read at tap time, so the reported position stays current
            // after rows move, while item is the one captured at this bind.
            holder.itemView.setOnClickListener(view ->
                    onItemClickListener.onItemClick(holder, holder.getAdapterPosition(), item));
        }
        bindItemViewHolder(holder, position, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, int position, T item);
    }
}
