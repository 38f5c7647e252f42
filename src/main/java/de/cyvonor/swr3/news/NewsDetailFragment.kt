package de.cyvonor.swr3.news

import android.os.Bundle
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.webviews.InAppWebFragment

/**
 * An article's web page; a failed load offers a retry. Its URL is also what the overlay shares.
 */
class NewsDetailFragment : InAppWebFragment() {

    override val urlKey = SHARE_URL_KEY

    companion object {
        /**
         * Read by OverlayContainerFragment to share the article.
         */
        private const val SHARE_URL_KEY = "content_article_share_url"

        @JvmStatic
        fun newInstance(article: SubContent): NewsDetailFragment = NewsDetailFragment().apply {
            arguments = Bundle().apply { putString(SHARE_URL_KEY, (article as? ContentEntry)?.webUrl) }
        }
    }
}
