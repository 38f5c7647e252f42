/*
 * Adds the news-playlist card to the item list. It accepts only NEWS_PLAYLIST content and uses the
 * card's layout id as its view type. It creates a NewsPlaylistsViewHolder for that layout and
 * passes every bind argument straight to the holder, so all display logic lives there.
 */
package de.cyvonor.swr3.content.newsplaylist

import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.content.structure.Item
import de.cyvonor.swr3.home.NavigationDelegate

class NewsPlaylistContentItem(

) : Item<NewsPlaylistSubContent>() {

    override fun belongsTo(content: NewsPlaylistSubContent): Boolean = content.type == SubContentType.NEWS_PLAYLIST
    override fun getType(): Int = R.layout.item_subcontent_newsplaylist

    override fun getViewHolder(parent: ViewGroup): BaseViewHolder<NewsPlaylistSubContent> {
        // type is getType(), so the view is built from item_subcontent_newsplaylist.
        val view = getView(parent, type)
        return NewsPlaylistsViewHolder(view)
    }

    override fun bind(
        holder: BaseViewHolder<NewsPlaylistSubContent>,
        content: NewsPlaylistSubContent,
        listener: NavigationDelegate,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock?
    ) {
        holder.bind(content, listener, lifecycleOwner, handlerDelegate, contentBlock)
    }

}
