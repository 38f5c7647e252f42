/*
 * Binds an info entry using the same title and content view ids as the breaking card. It fills
 * only title and subtitle and has no time or close area. The row is made focusable on every bind.
 * When webUrl is set, a tap asks the navigation delegate to show that page in a web view under the
 * item's title.
 */
package de.cyvonor.swr3.news.breaking

import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentEntryInfo
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.home.NavigationDelegate

class InfoItemViewHolder(itemView: View): BaseViewHolder<ContentEntryInfo>(itemView) {
    private val content = itemView.findViewById<TextView>(R.id.item_content_breaking_content)
    private val contentTitle = itemView.findViewById<TextView>(R.id.item_content_breaking_info)
    override fun bind(
        item: ContentEntryInfo,
        listener: NavigationDelegate,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock
    ) {
        contentTitle.text = item.title
        content.text = item.subtitle
        itemView.apply {
            isFocusable = true
        }
        // With no webUrl the row takes no click, so a recycled view cannot open an earlier item's
        // page.
        itemView.setOnClickListener(null)
        item.webUrl?.let { webUrl ->
            itemView.setOnClickListener {
                listener.onShowWebView(webUrl, item.title)
            }
        }
    }
}
