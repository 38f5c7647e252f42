/*
 * Binds a breaking-news entry into a small card. Title, subtitle and the formatted
 * availabilityStart time fill the text views. The close area reports the item to the navigation
 * delegate for dismissal. When a webUrl is present, the more view is shown and the whole card
 * opens that page in a web view. Both the card and the close area get spoken descriptions that
 * ContentDescriptionUtils builds from lists of German phrases.
 */
package de.cyvonor.swr3.news.breaking

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.home.NavigationDelegate

/**
 * Breaking item view holder showing the content of a breaking news article in a small body,
 * which can be closed.
 */
class BreakingItemViewHolder(itemView: View): BaseViewHolder<ContentEntryBreaking>(itemView) {
    private val time = itemView.findViewById<TextView>(R.id.item_content_breaking_date_time)
    private val content = itemView.findViewById<TextView>(R.id.item_content_breaking_content)
    private val contentTitle = itemView.findViewById<TextView>(R.id.item_content_breaking_info)
    private val contentMore = itemView.findViewById<ConstraintLayout>(R.id.item_content_breaking_more)
    private val closeButton = itemView.findViewById<View>(R.id.item_content_breaking_close_click_area)

    override fun bind(item: ContentEntryBreaking, listener: NavigationDelegate, lifecycleOwner: LifecycleOwner, handlerDelegate: HandlerDelegate, contentBlock: ContentBlock) {
        contentTitle.text = item.title
        content.text = item.subtitle
        // The visible time uses availabilityStart, while the spoken description below uses
        // updatedAt, so the two times can differ.
        time.text = itemView.context.getString(R.string.breaking_info_time, DayTimeUtils.formatTime(item.availabilityStart))
        // Set anew on each bind, so a recycled card dismisses the item it currently shows.
        closeButton.setOnClickListener {
            listener.onDismissItem(item)
        }

        itemView.apply {
            isFocusable = true
            // The list order is the spoken order: announcement prefix, title, then time.
            val list = listOf(
                "Neue Eilmeldung:",
                item.title,
                DayTimeUtils.formatTime(item.updatedAt)
            )
            contentDescription = ContentDescriptionUtils.buildContentDescription(list)
        }

        // Without a webUrl the "more" view is hidden and the item takes no click, so a recycled
        // view keeps nothing of an earlier item.
        contentMore.visibility = View.GONE
        itemView.setOnClickListener(null)
        item.webUrl?.let { webUrl ->
            contentMore.visibility = View.VISIBLE
            itemView.setOnClickListener {
                listener.onShowWebView(webUrl, item.title)
            }
        }

        closeButton.apply {
            isFocusable = true
            // The close area is read as the title with "schließen", a role word, and then a
            // double-tap hint built with String.format around the title.
            val list = listOf(
                "${item.title} schließen",
                "Taste",
                String.format("Doppeltippen, um %s", "${item.title} zu schließen")
            )
            contentDescription = ContentDescriptionUtils.buildContentDescription(list)
        }
    }

}
