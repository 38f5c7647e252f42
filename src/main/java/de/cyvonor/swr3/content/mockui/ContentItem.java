package de.cyvonor.swr3.content.mockui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.content.structure.Item;

/**
 * A row kind for the entries of one class, shown with the given layout and holder; the layout id
 * is the view type.
 */
public class ContentItem<T> extends Item<T> {

    public interface HolderFactory<T> {
        BaseViewHolder<T> create(View view);
    }

    private final Class<?> contentClass;
    private final int layoutRes;
    private final HolderFactory<T> holderFactory;

    public ContentItem(Class<?> contentClass, @LayoutRes int layoutRes, HolderFactory<T> holderFactory) {
        this.contentClass = contentClass;
        this.layoutRes = layoutRes;
        this.holderFactory = holderFactory;
    }

    @Override
    protected boolean belongsTo(T content) {
        // Subclasses match too, so a row kind for SubContent takes every entry.
        return contentClass.isInstance(content);
    }

    @Override
    protected int getType() {
        // The layout id doubles as the view type. Two row kinds in one adapter must therefore use
        // different layouts.
        return layoutRes;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(ViewGroup parent) {
        return holderFactory.create(getView(parent, layoutRes));
    }
}
