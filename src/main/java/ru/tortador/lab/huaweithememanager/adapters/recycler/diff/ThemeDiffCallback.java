/*
 * DiffUtil callback that compares two raw lists position by position using equals. DiffUtil asks
 * for both sizes and then calls the comparisons for pairs of positions while it computes the
 * update steps.
 */
package ru.tortador.lab.huaweithememanager.adapters.recycler.diff;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class ThemeDiffCallback extends DiffUtil.Callback {

    private List oldList, newList;

    public ThemeDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses the same equals test as areContentsTheSame, so an item that no longer equals its
        // old version is reported as a removal plus an insertion rather than a change. A null
        // element throws NullPointerException here.
        return  oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
