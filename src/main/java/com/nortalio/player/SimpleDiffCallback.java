/*
 * Feeds DiffUtil the old and new row lists so it can work out the inserts, removals, moves and
 * changes between them.
 */
package com.nortalio.player;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Compares two lists of rows: the same row is the same object, with the same type and title.
 */
class SimpleDiffCallback extends DiffUtil.Callback {
    private final List<Item> oldList;
    private final List<Item> newList;

    SimpleDiffCallback(List<Item> oldList, List<Item> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for positions in it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity, not equals: a rebuilt Item with equal fields counts as a removal plus an
        // insertion.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Item oldItem = oldList.get(oldItemPosition);
        Item newItem = newList.get(newItemPosition);
        // String.valueOf lets null titles be compared without a NullPointerException.
        return oldItem.type == newItem.type && String.valueOf(oldItem.getTitle()).equals(String.valueOf(newItem.getTitle()));
    }
}
