/*
 * Shows a web page in an overlay. onCreate injects dialogHandler. onCreateView then hands it to
 * the CustomWebView and loads the URL stored in the arguments under urlKey. A subclass can
 * override urlKey to read a different argument. Resume, pause and view destruction are forwarded
 * to the web view, which is then released.
 */
package de.cyvonor.swr3.webviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import javax.inject.Inject

/**
 * Shows a web page inside the app; a failed page load offers a retry.
 */
open class InAppWebFragment : Fragment() {

    @Inject
    lateinit var dialogHandler: DialogHandler

    private var webView: CustomWebView? = null

    /** The argument that holds the page's URL. */
    protected open val urlKey = URL_KEY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        webView = view.findViewById<CustomWebView>(R.id.fragment_webview_web_view).also {
            it.dialogHandler = dialogHandler
            // Without arguments, or without a string under urlKey, the web view is created but
            // nothing is loaded.
            arguments?.getString(urlKey)?.let { url -> it.loadUrl(url) }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        // The web view is paused before the fragment's own onPause runs.
        webView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        webView?.onDestroyView()
        // Dropping the reference makes later calls through webView?. skip the destroyed view.
        webView = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Also read by OverlayContainerFragment to share the page.
         */
        const val URL_KEY = "URL"

        @JvmStatic
        fun newInstance(url: String): InAppWebFragment = InAppWebFragment().apply {
            arguments = Bundle().apply { putString(URL_KEY, url) }
        }
    }
}
