/*
 * Provides one account row in the settings list, inflated through create and filled in by setup.
 * setup sends clicks on the whole row to the link listener with the given type, then picks the
 * texts by type. The login type shows fixed strings with the check mark and logout button hidden.
 * The detail type shows the mail as title with both visible. setupUI finds the child views and
 * applies texts, visibility and the logout click handler.
 */
package de.cyvonor.swr3.settings.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.interfaces.LogoutActionListener
import de.cyvonor.swr3.settings.interfaces.SettingActionListener

class SettingsAccountView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    fun setup(linkCallback: SettingActionListener, logoutActionListener: LogoutActionListener, type: SettingTypeLink, mail: String? = null) {

        // Set before the type check, so even a type with no branch still forwards clicks, but its
        // texts stay unfilled.
        setOnClickListener { linkCallback.onLinkClicked(type) }

        when(type) {

            SettingTypeLink.ARD_ACCOUNT_LOGIN -> {
                setupUI(
                        rootView.context.getString(R.string.setting_account_title),
                        rootView.context.getString(R.string.setting_account_info),
                        checkVisible = false,
                        logoutActionListener = logoutActionListener
                )
            }

            SettingTypeLink.ARD_ACCOUNT_DETAIL -> {
                // A null mail leaves the title empty.
                setupUI(mail,
                        rootView.context.getString(R.string.setting_account_info_user),
                        checkVisible = true,
                        logoutActionListener = logoutActionListener
                )
            }

            else -> {}
        }
    }

    private fun setupUI(
        title: String?,
        info: String,
        checkVisible: Boolean,
        logoutActionListener: LogoutActionListener
    ) {
        val titleView = rootView.findViewById<TextView>(R.id.item_setting_ard_title)
        val infoView = rootView.findViewById<TextView>(R.id.item_setting_ard_info)
        val accountCheck = rootView.findViewById<ImageView>(R.id.item_setting_ard_account_check)
        val logoutButton = rootView.findViewById<Button>(R.id.item_setting_ard_logout)

        // The check mark and the logout button share one flag, so they are always shown or hidden
        // together.
        accountCheck.visibility = if(checkVisible) VISIBLE else GONE
        logoutButton.visibility = if(!checkVisible) GONE else VISIBLE
        titleView.text = title
        infoView.text = info

        // The handler is attached in both cases, but it can only be pressed when checkVisible made
        // the button visible.
        logoutButton.setOnClickListener {
            logoutActionListener.onLogoutClicked()
        }
    }


    companion object {
        fun create(context: Context, parent: ViewGroup): SettingsAccountView {
            val inflater = LayoutInflater.from(context)
            // The cast only works if the root element of item_settings_ard is this class;
            // otherwise it throws ClassCastException.
            return inflater.inflate(R.layout.item_settings_ard, parent, false) as SettingsAccountView
        }
    }
}
