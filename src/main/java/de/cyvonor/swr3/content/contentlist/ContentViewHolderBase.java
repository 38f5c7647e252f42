/*
 * Base holder for one module row of a page list. It owns the nested RecyclerView and, on each
 * bind, gives it a layout manager for the block's module type, attaches the adapter passed in and
 * pushes the block into that adapter. The shown subclasses call super.bind first and then add
 * their headings.
 */
package de.cyvonor.swr3.content.contentlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseAdapter;
import de.cyvonor.swr3.home.NavigationDelegate;

/**
 * One module of a page list: its entries in a nested list laid out as the module type says
 * (slider: horizontal, grid: two columns, list and teaser: vertical).
 */
public class ContentViewHolderBase extends RecyclerView.ViewHolder {

    private static final int GRID_SPAN_COUNT = 2;

    protected final RecyclerView subContentRecyclerView;

    public ContentViewHolderBase(@NonNull View itemView) {
        super(itemView);
        subContentRecyclerView = itemView.findViewById(R.id.content_module_recycler);
    }

    public void bind(ContentBlock contentBlock, BaseAdapter<SubContent> contentAdapter, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate) {
        ModuleType.LayoutManagerType layoutType = contentBlock.getType().getLayoutType();
        // A fresh layout manager is set on every bind because a recycled row may have held a
        // module of another layout type; GRID gets two columns, every other type a linear list in
        // its layout type's orientation, never reversed.
        subContentRecyclerView.setLayoutManager(layoutType == ModuleType.LayoutManagerType.GRID
                ? new GridLayoutManager(itemView.getContext(), GRID_SPAN_COUNT)
                : new LinearLayoutManager(itemView.getContext(), layoutType.getOrientation(), false));
        // Setting the same adapter again would make the RecyclerView drop and rebuild its views,
        // so it is set only when it changed.
        if (subContentRecyclerView.getAdapter() != contentAdapter) {
            subContentRecyclerView.setAdapter(contentAdapter);
        }
        // update runs on every bind, even with an unchanged adapter, so the new block's data
        // always reaches the entries.
        contentAdapter.update(contentBlock, navigationDelegate, lifecycleOwner, handlerDelegate);
    }
}
