/*
 * Binds one podcast collection to a row: its title, its square cover and the date of its most
 * recently updated episode, and makes the row open the podcast detail overlay. The three views are
 * looked up once when the holder is created and reused on every bind, while the navigation
 * delegate stays fixed for the holder's lifetime.
 */
package de.cyvonor.swr3.podcast

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.register.ImageFormat
import de.cyvonor.swr3.tracking.TrackingAnalytics

/**
 * Viewholder of a RecyclerView.
 */
class PodcastOverviewItemViewHolder(
    itemView: View,
    private val navigationRequestListener: NavigationDelegate?
) : RecyclerView.ViewHolder(itemView) {

    private val coverImageView: ContentImageView = itemView.findViewById(R.id.item_podcast_overview_cover_image_view)
    private val episodeTitleTextView: TextView = itemView.findViewById(R.id.item_podcast_overview_episode_title_text_view)
    private val dateTextView: TextView = itemView.findViewById(R.id.item_podcast_overview_date_text_view)

    fun bind(podcast: ContentCollection) {
        val episodes = podcast.data
        var latestEntry: ContentEntry? = null
        // Picks the episode with the greatest updatedAt; the strict comparison keeps the first of
        // equal values, so [5, 9, 9, 3] selects index 1. A null or empty list leaves latestEntry
        // null, and that null is passed on to the date formatter.
        if (episodes != null && episodes.size >= 1) {
            latestEntry = episodes[0]
            for (episode in episodes) {
                if (latestEntry!!.updatedAt < episode.updatedAt) {
                    latestEntry = episode
                }
            }
        }
        episodeTitleTextView.text = podcast.title
        coverImageView.setContent(podcast.thumbRef, ImageFormat.SQUARE)
        dateTextView.text = DayTimeUtils.getPodcastItemFormattedDate(latestEntry?.updatedAt)
        // Without a delegate the click only records a navigation error under this holder's class
        // name.
        itemView.setOnClickListener {
            navigationRequestListener?.run {
                onShowOverlayRequest(OverlayNavigationItem.PODCAST_DETAIL, podcast)
            } ?: run {
                TrackingAnalytics.trackNavigationDelegateError(javaClass.simpleName)
            }
        }
    }
}
