package de.cyvonor.swr3.content.structure;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.home.NavigationDelegate;

/**
 * One kind of row in a module adapter: which entries it shows, its view type and its holder.
 */
public abstract class Item<T> {

    /**
     * Asked in the adapter's list order; the first item returning true shows the entry.
     */
    protected abstract boolean belongsTo(T content);

    /**
     * The view type; unique among the items of one adapter.
     */
    protected abstract int getType();

    protected abstract BaseViewHolder<T> getViewHolder(ViewGroup parent);

    protected void bind(BaseViewHolder<T> holder, T content, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock block) {
        holder.bind(content, navigationDelegate, lifecycleOwner, handlerDelegate, block);
    }

    protected View getView(ViewGroup parent, @LayoutRes int layoutRes) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
