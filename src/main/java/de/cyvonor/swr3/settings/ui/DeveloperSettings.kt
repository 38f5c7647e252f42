/*
 * Builds a developer-only settings screen of four link rows and acts on their clicks. onCreateView
 * injects the dependencies, inflates the layout and sets up each row with a label, a description,
 * this fragment as listener and its own SettingTypeLink. A click comes back to onLinkClicked,
 * which picks an action by that type: crash the app, clear the stored app id, force the rating
 * dialog, or open a web page in an InAppWebFragment. Injection has to happen before any click,
 * since the click branches read the injected fields.
 */
package de.cyvonor.swr3.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.crashes.ToastUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.register.impl.RegistrationStorage
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.SettingTypeSwitch
import de.cyvonor.swr3.settings.interfaces.SettingActionListener
import de.cyvonor.swr3.tracking.TrackingAnalytics
import de.cyvonor.swr3.webviews.InAppWebFragment
import javax.inject.Inject

class DeveloperSettings : Fragment(), SettingActionListener {

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var dialogHandler: DialogHandler

    @Inject
    lateinit var registerStorage: RegistrationStorage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before the rows are wired, so the lateinit fields are set before any click can
        // reach onLinkClicked; reading them earlier would throw
        // UninitializedPropertyAccessException.
        DaggerWrapper.inject(this)
        val view = inflater.inflate(R.layout.fragment_settings_debug, container, false)

        // Every row passes this fragment and a distinct SettingTypeLink; that type is the only
        // thing onLinkClicked switches on, so a new row needs a new type and a matching branch.
        view.findViewById<SettingItemLink>(R.id.debug_settings_item_crash).setupItem(
            "Crash",
            "Crashes App and sends Log to Crashlytics",
            this,
            SettingTypeLink.DEBUG_CRASH
        )

        view.findViewById<SettingItemLink>(R.id.debug_settings_delete_app_id).setupItem(
            "AppID",
            "Delete Current AppId",
            this,
            SettingTypeLink.DEBUG_APP_ID
        )

        view.findViewById<SettingItemLink>(R.id.debug_settings_show_rating).setupItem(
            "Rating",
            "Show Rating",
            this,
            SettingTypeLink.DEBUG_RATING
        )

        view.findViewById<SettingItemLink>(R.id.debug_settings_webview_sound).setupItem(
            "Webview Test",
            "Sound Test for WebViews",
            this,
            SettingTypeLink.DEBUG_WEBVIEW_SOUND
        )

        return view
    }

    override fun onLinkClicked(type: SettingTypeLink?) {
        when (type) {
            SettingTypeLink.DEBUG_CRASH -> {
                TrackingAnalytics.buildUserProperties()
                // The exception is not caught here, so it ends the app; the user properties are
                // built just before it.
                throw RuntimeException("Test Crash")
            }
            SettingTypeLink.DEBUG_APP_ID -> {
                registerStorage.clearAppId()
                // The app id is cleared even when the fragment has no context; only the confirming
                // toast is skipped then.
                context?.let { ToastUtils.notifyDebug(it, "AppId cleared") }
            }
            SettingTypeLink.DEBUG_RATING -> {
                // Runs only while the fragment is attached to an activity; otherwise the click
                // does nothing.
                activity?.let {
                    TboApplication.ratingHandler.checkAndShowDialog(it, dialogHandler, navigationManager, true)
                }
            }
            SettingTypeLink.DEBUG_WEBVIEW_SOUND -> {
                navigationManager.openFragment(InAppWebFragment.newInstance("https://broadcaster.example/apphtml/sound-test.html"), "WebViewSoundTest")
            }
            else -> { }
        }
    }

    /**
     * This screen has no switch rows, so toggles are ignored.
     */
    override fun onSwitchToggled(type: SettingTypeSwitch?, checked: Boolean) { }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = DeveloperSettings()
    }

}
