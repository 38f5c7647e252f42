/*
 * Adapter item for banner content entries. belongsTo accepts only entries whose type is
 * SubContentType.BANNER. The banner layout resource id serves as the view type, and getViewHolder
 * wraps the view built for it in a BannerContentViewholder. bind passes every argument straight to
 * the holder.
 */
package de.cyvonor.swr3.banner

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentEntryBanner
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.content.structure.Item
import de.cyvonor.swr3.home.NavigationDelegate

class BannerContentItem : Item<ContentEntryBanner>() {
    override fun belongsTo(content : ContentEntryBanner): Boolean = content.type == SubContentType.BANNER

    override fun getType(): Int = R.layout.item_subcontent_banner

    override fun getViewHolder(parent: ViewGroup): BaseViewHolder<ContentEntryBanner> {
        val view = getView(parent, type)
        return BannerContentViewholder(view)
    }

    override fun bind(holder: BaseViewHolder<ContentEntryBanner>,
                      content: ContentEntryBanner,
                      listener: NavigationDelegate,
                      lifecycleOwner: LifecycleOwner,
                      handlerDelegate: HandlerDelegate,
                      contentBlock: ContentBlock?) {
        // All binding work happens in the holder; this item keeps no state of its own between
        // calls.
        holder.bind(content, listener, lifecycleOwner, handlerDelegate, contentBlock)
    }
}
