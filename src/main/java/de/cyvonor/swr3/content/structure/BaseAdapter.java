/*
 * Picks a row kind for each entry by asking the given items in order which one belongs to it. The
 * chosen item's view type links getItemViewType to onCreateViewHolder, and at bind time the same
 * item passes the stored delegates and block on to the holder. Call update before the list is
 * shown. Until then the delegates and the block are null.
 */
package de.cyvonor.swr3.content.structure;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.home.NavigationDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of one module: shows the entries of its block, each with the first Item that claims
 * it. Subclasses need a public no-argument constructor, as ModuleType creates them by reflection.
 */
public abstract class BaseAdapter<T> extends ListAdapter<T, BaseViewHolder<T>> {

    /**
     * Checked in list order and the first item that accepts an entry wins, so narrower items must
     * come before broader ones.
     */
    private final List<Item<T>> items;
    private ContentBlock block;
    private NavigationDelegate navigationDelegate;
    private LifecycleOwner lifecycleOwner;
    private HandlerDelegate handlerDelegate;

    protected BaseAdapter(DiffUtil.ItemCallback<T> diffCallback, List<Item<T>> items) {
        super(diffCallback);
        this.items = items;
    }

    /**
     * Shows the block's entries; the delegates are handed to every row bound from now on.
     */
    @SuppressWarnings("unchecked")
    public void update(ContentBlock block, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate) {
        this.block = block;
        this.navigationDelegate = navigationDelegate;
        this.lifecycleOwner = lifecycleOwner;
        this.handlerDelegate = handlerDelegate;
        // The delegates are stored before the list is submitted, so every row bound after the diff
        // sees the new ones. The block's data is copied into a new list because ListAdapter
        // ignores a resubmitted identical list instance. A null data list clears the adapter. The
        // unchecked cast assumes the block holds entries of type T.
        submitList(block.getData() == null ? null : new ArrayList<>((List<T>) block.getData()));
    }

    private Item<T> itemFor(T content) {
        for (Item<T> item : items) {
            if (item.belongsTo(content)) {
                return item;
            }
        }
        // An entry that no item accepts is a setup error, and it fails loudly instead of being
        // shown with a wrong layout.
        throw new IllegalStateException("No item for " + content);
    }

    @Override
    public int getItemViewType(int position) {
        return itemFor(getItem(position)).getType();
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // If two items share a view type, the first one in the list builds the holder for both.
        for (Item<T> item : items) {
            if (item.getType() == viewType) {
                return item.getViewHolder(parent);
            }
        }
        throw new IllegalStateException("No item for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        T content = getItem(position);
        itemFor(content).bind(holder, content, navigationDelegate, lifecycleOwner, handlerDelegate, block);
    }
}
