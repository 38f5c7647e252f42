/*
 * Handles info entries in a content list: belongsTo claims entries of type INFO, the layout
 * resource id serves as the view type, the view holder inflates that same layout into an
 * InfoItemViewHolder, and bind passes every argument on to the holder unchanged.
 */
package de.cyvonor.swr3.content.mockui;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.content.pojo.ContentBlock;
import de.cyvonor.swr3.content.pojo.ContentEntryInfo;
import de.cyvonor.swr3.content.structure.BaseViewHolder;
import de.cyvonor.swr3.content.structure.Item;
import de.cyvonor.swr3.home.NavigationDelegate;
import de.cyvonor.swr3.news.breaking.InfoItemViewHolder;

public class InfoContentItem extends Item<ContentEntryInfo> {

    @Override
    protected boolean belongsTo(ContentEntryInfo content) {
        return content.getType() == SubContentType.INFO;
    }

    @Override
    protected int getType() {
        return R.layout.item_subcontent_info;
    }

    @Override
    protected BaseViewHolder<ContentEntryInfo> getViewHolder(ViewGroup parent) {
        // Must use the same layout as getType so the view type and the inflated view agree.
        return new InfoItemViewHolder(getView(parent, R.layout.item_subcontent_info));
    }

    @Override
    protected void bind(BaseViewHolder<ContentEntryInfo> holder, ContentEntryInfo content, NavigationDelegate navigationDelegate, LifecycleOwner lifecycleOwner, HandlerDelegate handlerDelegate, ContentBlock block) {
        holder.bind(content, navigationDelegate, lifecycleOwner, handlerDelegate, block);
    }
}
