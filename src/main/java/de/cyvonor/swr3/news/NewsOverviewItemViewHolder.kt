/*
 * Binds one news row of a RecyclerView. The three child views are looked up once when the holder
 * is built and reused on every bind. Only a ContentEntryArticle fills the title, image and
 * date-and-time text. Any other SubContent leaves those views as they were and still gets a click
 * that asks the navigation delegate for the news-detail overlay with that item.
 */
package de.cyvonor.swr3.news

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.pojo.ContentEntryArticle
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.register.ImageFormat

/**
 * ViewHolder for the news overview item.
 * It displays the title, date and time, and image of the news article.
 * @param itemView The view of the news item.
 */
class NewsOverviewItemViewHolder(itemView: View, private val navigationDelegate: NavigationDelegate?) :
    RecyclerView.ViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.news_overview_item_title)
    private val date = itemView.findViewById<TextView>(R.id.news_overview_item_date_time)
    private val image = itemView.findViewById<ContentImageView>(R.id.news_overview_item_image)

    fun bind(item: SubContent) {
        if (item is ContentEntryArticle) {
            title.text = item.title
            image.setContent(item.thumbRef, ImageFormat.FULL_HD)
            // Both arguments of news_date_time come from the same updatedAt value: first the
            // content-item date, then the time.
            date.text = date.context.getString(
                R.string.news_date_time,
                DayTimeUtils.getContentItemFormattedDate(item.updatedAt),
                DayTimeUtils.formatTime(item.updatedAt)
            )
        }

        // The listener is replaced on each bind, so a recycled row opens the item it now shows;
        // with a null delegate the click does nothing.
        itemView.setOnClickListener {
            navigationDelegate?.onShowOverlayRequest(
                OverlayNavigationItem.NEWS_DETAIL,
                item
            )
        }
    }
}
