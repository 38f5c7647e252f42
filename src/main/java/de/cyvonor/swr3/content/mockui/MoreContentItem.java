/*
 * Row kind for the MORE marker entry; the offline podcast and show adapters list it ahead of their
 * content row kind. Its holder links the row to the overview of the block it is bound with, not to
 * the marker entry itself.
 */
package de.cyvonor.swr3.content.mockui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils;
import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.SubContent;
import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.content.structure.Item;
import de.cyvonor.swr3.home.NavigationDelegate;

/**
 * The "more" entry at the end of a shortened list; it opens the module's overview.
 */
public class MoreContentItem<T extends SubContent> extends Item<T> {

    @Override
    protected boolean belongsTo(T content) {
        // Matching by type rather than class lets a MORE marker of any SubContent class take this
        // row.
        return content.getType() == SubContentType.MORE;
    }

    @Override
    protected int getType() {
        // The layout id doubles as view type, as in ContentItem, so it must differ from the
        // layouts of the other row kinds in the same adapter.
        return R.layout.item_subcontent_more;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(ViewGroup parent) {
        return new BaseViewHolder<T>(getView(parent, R.layout.item_subcontent_more)) {
            @Override
            public void bind(T item, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock contentBlock) {
                // Description and listener come from the block, not the item, so the row opens the
                // whole module's overview; both are set again on every bind for recycled rows.
                itemView.setContentDescription(ContentDescriptionUtils.getContentMoreDescription(contentBlock.getType()));
                itemView.setOnClickListener((View v) -> navigationDelegate.onShowMoreRequest(contentBlock));
            }
        };
    }
}
