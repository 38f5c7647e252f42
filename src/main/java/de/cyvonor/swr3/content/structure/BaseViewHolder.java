package de.cyvonor.swr3.content.structure;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.home.NavigationDelegate;

/**
 * A row of a module's list, bound to one entry of the module's block.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Runs on every rebind of a recycled row, so it must set every view it touches, not just some.
     */
    public abstract void bind(T item, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock contentBlock);
}
