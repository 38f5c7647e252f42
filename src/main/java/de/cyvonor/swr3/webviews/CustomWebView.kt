/*
 * Hosts a WebView that loads a given URL with JavaScript, DOM storage and multi-window support,
 * and shows a progress bar until the page finishes loading. The inner client records the main-page
 * URL on each `loadUrl` call and each link the page follows. Load errors are compared with that
 * URL, so only a failed main page raises a retry dialog through `dialogHandler`. When header
 * checking is switched on, links that `ardAccountHandler` recognises are not loaded and go to its
 * login-header check instead. The host forwards its pause, resume and destroy events to the
 * WebView.
 */
package de.cyvonor.swr3.webviews

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import de.cyvonor.swr3.account.ARDAccountHandler
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.ConnectionRetryDialog
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.SwrDialog

class CustomWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private var shouldCheckCustomHeader: Boolean = false

    var dialogHandler: DialogHandler? = null
    var ardAccountHandler: ARDAccountHandler? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        webView = findViewById(R.id.custom_web_view)
        progressBar = findViewById(R.id.custom_web_view_progress_bar)

        // The bar is hidden in onPageFinished and shown again when the user retries after an
        // error.
        progressBar.visibility = View.VISIBLE

        // Property initialisers run in the constructor, which comes before inflation finishes, so
        // the client object already exists here.
        webView.webViewClient = webViewClient

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(true)
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Links that ask for a new window are opened in an external app
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // The target URL comes from the element last hit, which is the link the user
                // tapped to request the window. A window a script opens has none, so nothing opens.
                val targetUrl = view.hitTestResult.extra ?: return false
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)))
                // Returning false tells the WebView that no new window was created; the page
                // itself stays where it was.
                return false
            }
        }
    }

    private val webViewClient = object : Client() {

        override fun onPageFinished(view: WebView?, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Failed sub-resources such as images or scripts have a URL other than currentUrl, so
            // they raise no dialog. Errors with ERROR_UNKNOWN are skipped as well.
            if (error != null && error.errorCode != WebViewClient.ERROR_UNKNOWN && request?.url.toString() == currentUrl) {
                dialogHandler?.onDialog(ConnectionRetryDialog({
                    view?.reload()
                    view?.requestLayout()
                    progressBar.visibility = View.VISIBLE
                }, {}))
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // If ardAccountHandler is null, the safe call yields null, which is not true, so the
            // link loads normally.
            if (shouldCheckCustomHeader && ardAccountHandler?.hasSWRAuthPattern(
                    request?.url.toString()
                ) == true
            ) {
                ardAccountHandler?.checkLoginHeader(request?.url.toString())
                // Returning true cancels the navigation. currentUrl keeps pointing at the previous
                // page.
                return true
            }

            // Keeps currentUrl in step with navigations inside the page, so errors on the new page
            // still match.
            currentUrl = request?.url.toString()
            return false
        }

    }

    fun onResume() {
        webView.onResume()
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
        webView.resumeTimers()
    }

    fun onPause() {
        webView.onPause()
        webView.pauseTimers()
    }

    fun onDestroyView() {
        // After this call the WebView must not be used again, including through onResume or
        // loadUrl.
        webView.destroy()
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
        // Sets the match target for onReceivedError from the very first load.
        webViewClient.currentUrl = url
    }

    fun loadUrl(url: String, shouldInterceptRequest: Boolean) {
        // The flag stays set for later calls to the one-argument loadUrl, because that overload
        // never resets it.
        shouldCheckCustomHeader = shouldInterceptRequest
        loadUrl(url)
    }

    // Remembers the URL of the main page so load errors can be matched against it
    abstract inner class Client : WebViewClient() {
        var currentUrl: String? = null
    }
}
