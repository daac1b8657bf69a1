/*
 * Tells DiffUtil how two Moment snapshots differ, so a RecyclerView rebinds only the changed rows;
 * a null list counts as size 0.
 */
package com.allavik.allavik.base.adapter;

import android.support.v7.util.DiffUtil;

import com.allavik.lib.database.dao.Moment;

import java.util.List;

/**
 * 比较两份动态列表：momentId 相同是同一条动态，内容相同还要求 equals 相等
 */
public class DiffCallback extends DiffUtil.Callback {

    private final List<Moment> oldList;
    private final List<Moment> newList;

    public DiffCallback(List<Moment> oldList, List<Moment> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil only asks about positions below the reported sizes, so a null list is never
        // indexed here.
        return oldList.get(oldItemPosition).getMomentId() == newList.get(newItemPosition).getMomentId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only asked for pairs already judged to be the same item; false makes DiffUtil rebind
        // that row.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
