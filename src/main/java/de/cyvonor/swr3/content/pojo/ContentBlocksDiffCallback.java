/*
 * Feeds DiffUtil with two fixed snapshots of block lists. Both identity and content checks are
 * handed to ContentBlock.DIFF_CALLBACK for the blocks at the given positions, so the rules for
 * when two blocks match live in one place.
 */
package de.cyvonor.swr3.content.pojo;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two block lists with the block's own DIFF_CALLBACK.
 */
public class ContentBlocksDiffCallback extends DiffUtil.Callback {

    private final List<ContentBlock> oldList;
    private final List<ContentBlock> newList;

    /**
     * The lists are kept by reference, so neither may change while DiffUtil calculates the
     * difference, or the positions it reads stop matching.
     */
    public ContentBlocksDiffCallback(List<ContentBlock> oldList, List<ContentBlock> newList) {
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
        return ContentBlock.DIFF_CALLBACK.areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return ContentBlock.DIFF_CALLBACK.areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
