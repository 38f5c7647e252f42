/*
 * Binds a banner entry to its row view: the image loads from bannerURL, and the subtitle, not a
 * title, fills the title view. The click listener is set anew at each bind, so a recycled row
 * always acts on its current entry.
 */
package de.cyvonor.swr3.banner

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentEntryBanner
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.push.DeepLinkParser
import de.cyvonor.swr3.push.WebDeepLink
import de.cyvonor.swr3.register.ImageLoader

/**
 * A banner: its image and text; a tap opens its link when that is a web link, as on the radio
 * page.
 */
class BannerContentViewholder(itemView: View) : BaseViewHolder<ContentEntryBanner>(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.view_content_banner_image)
    private val title: TextView = itemView.findViewById(R.id.view_content_banner_title)

    override fun bind(
        item: ContentEntryBanner,
        listener: NavigationDelegate?,
        lifecycleOwner: LifecycleOwner?,
        handlerDelegate: HandlerDelegate?,
        contentBlock: ContentBlock?
    ) {
        ImageLoader.loadImageByURLInto(image, item.bannerURL)
        title.text = item.subtitle
        itemView.setOnClickListener {
            // The deeplink is parsed on each tap rather than at bind; a null deeplink gives a null
            // link, which fails the check below.
            val link = item.deeplink?.let { DeepLinkParser.parse(it) }
            if (link is WebDeepLink) {
                // Other link kinds are ignored, and without a listener the tap does nothing.
                listener?.onShowWebView(link.url.toString(), link.title)
            }
        }
    }
}
