/*
 * Lists info entries through the base adapter, with InfoContentItem as its only item kind and a
 * diff callback shared by every instance.
 */
package de.cyvonor.swr3.content.mockui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import de.cyvonor.swr3.content.pojo.ContentEntryInfo;
import de.cyvonor.swr3.content.structure.BaseAdapter;

import java.util.Collections;

public class InfoContentAdapter extends BaseAdapter<ContentEntryInfo> {

    private static DiffUtil.ItemCallback<ContentEntryInfo> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContentEntryInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull ContentEntryInfo oldItem, @NonNull ContentEntryInfo newItem) {
            // Equal ids mark the same row; areContentsTheSame then uses equals to decide whether
            // the row must be rebound.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ContentEntryInfo oldItem, @NonNull ContentEntryInfo newItem) {
            return oldItem.equals(newItem);
        }
    };

    public InfoContentAdapter() {
        super(DIFF_CALLBACK, Collections.singletonList(new InfoContentItem()));
    }
}
