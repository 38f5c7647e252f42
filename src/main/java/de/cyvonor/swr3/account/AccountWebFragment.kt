/*
 * Shows the account web page in a CustomWebView. It shows the profile page when an account mail is
 * stored, and otherwise the login page for this app's registered id. Dependencies are injected in
 * onAttach, so they are set before onViewCreated hands the account handler to the web view.
 */
package de.cyvonor.swr3.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.register.AppRegisterStorage
import de.cyvonor.swr3.webviews.CustomWebView

import javax.inject.Inject

class AccountWebFragment : Fragment() {

    companion object {
        fun newInstance() = AccountWebFragment()
    }

    @Inject
    lateinit var ardAccountHandler: ARDAccountHandler

    @Inject
    lateinit var registerStorage: AppRegisterStorage

    private var webView: CustomWebView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before onViewCreated reads the lateinit fields; otherwise accessing them
        // throws UninitializedPropertyAccessException.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { bottomMargin = 0 }
        view.layoutParams = view.layoutParams
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<CustomWebView>(R.id.fragment_webview_web_view)
        webView.ardAccountHandler = ardAccountHandler
        // A stored account mail is taken to mean the user is logged in, so the profile page is
        // shown; otherwise the login URL is built with the registered app id.
        if (TboApplication.accountStorage.accountMail != null)
            webView.loadUrl(AccountUtils.getProfileUrl(view.context))
        else
            webView.loadUrl(AccountUtils.getLoginUrl(view.context, registerStorage.appId), true)
    }
}
