package de.cyvonor.swr3.content.mockui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import de.cyvonor.swr3.content.pojo.SubContent;

/**
 * Entries are the same item when type and id agree; they show the same when equal.
 */
public class SubContentDiff<T extends SubContent> extends DiffUtil.ItemCallback<T> {

    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        // The same id under a different type counts as a different item. getIdString must not
        // return null here.
        return oldItem.getType() == newItem.getType() && oldItem.getIdString().equals(newItem.getIdString());
    }

    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        // Relies on the entry classes' equals. Without an override, every new object counts as
        // changed.
        return oldItem.equals(newItem);
    }
}
