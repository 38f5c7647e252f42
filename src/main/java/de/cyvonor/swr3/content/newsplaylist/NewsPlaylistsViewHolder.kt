/*
 * Fills one news-playlist card with a cover image, a title and two duration labels. It then makes
 * the whole card open the newscast overlay for the bound item. Views are looked up once, when the
 * holder is constructed, and bind only sets their content. A null item leaves the earlier content
 * and click listener in place.
 */
package de.cyvonor.swr3.content.newsplaylist

import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.home.NavigationDelegate

class NewsPlaylistsViewHolder(
    itemView: View
) : BaseViewHolder<NewsPlaylistSubContent>(itemView) {
    private val thumbIV: ContentImageView = itemView.findViewById(R.id.newsplaylist_thumb)
    private val titleTextView: TextView = itemView.findViewById(R.id.newsplaylist_text_view)
    private val durationMain: TextView = itemView.findViewById(R.id.newsplaylist_duration_main)
    private val durationAll: TextView = itemView.findViewById(R.id.newsplaylist_duration_all)

    override fun bind(
        item: NewsPlaylistSubContent?,
        listener: NavigationDelegate?,
        lifecycleOwner: LifecycleOwner?,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock?
    ) {
        item?.let {
            thumbIV.setCoverUrl(item.thumbUrl)
            titleTextView.text = item.title
            // The first label uses mainDuration alone. The second uses mainDuration plus
            // deepdiveDuration. Both are converted by DayTimeUtils.getAsMinutes and put into the
            // from and to string templates.
            durationMain.text = itemView.context.getString(R.string.newsplaylist_duration_from, DayTimeUtils.getAsMinutes(item.duration.mainDuration).toString())
            durationAll.text = itemView.context.getString(R.string.newsplaylist_duration_to, DayTimeUtils.getAsMinutes(item.duration.mainDuration + item.duration.deepdiveDuration).toString())


            // With a null listener, the click does nothing.
            itemView.setOnClickListener {
                listener?.onShowOverlayRequest(OverlayNavigationItem.NEWSCAST, item)
            }

        }
    }
}
