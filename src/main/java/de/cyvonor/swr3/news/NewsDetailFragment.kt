package de.cyvonor.swr3.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.webviews.CustomWebView
import javax.inject.Inject

/**
 * An article's web page; a failed load offers a retry. Its URL is also what the overlay shares.
 */
class NewsDetailFragment : Fragment() {

    @Inject
    lateinit var dialogHandler: DialogHandler

    private var webView: CustomWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        webView = view.findViewById<CustomWebView>(R.id.fragment_webview_web_view).also {
            it.dialogHandler = dialogHandler
            arguments?.getString(SHARE_URL_KEY)?.let { url -> it.loadUrl(url) }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        webView?.onDestroyView()
        webView = null
        super.onDestroyView()
    }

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
