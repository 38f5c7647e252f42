/*
 * Builds the settings page and handles taps and toggles on its entries. onCreate injects the
 * handlers, and onCreateView inflates the layout and adds the account view. Each onResume fills
 * every entry from the settings, account and alarm stores, with this fragment as the listener.
 * Taps on link entries open subpages through the navigation manager, and switch toggles write
 * straight back to the settings storage.
 */
package de.cyvonor.swr3.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.account.ARDAccountHandler
import de.cyvonor.swr3.account.AccountWebFragment
import de.cyvonor.swr3.alarm.AlarmHandler
import de.cyvonor.swr3.alarm.SettingsAlarmFragment
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.register.AppRegisterStorage
import de.cyvonor.swr3.register.impl.RegisterDataService
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.SettingTypeSwitch
import de.cyvonor.swr3.settings.interfaces.LogoutActionListener
import de.cyvonor.swr3.settings.interfaces.SettingActionListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The settings overlay: the account, the entries that lead to the push, alarm and weather location
 * settings, and the switches for autoplay, downloads over mobile data and tracking.
 */
class SettingsFragment : Fragment(), SettingActionListener, LogoutActionListener {

    @Inject
    lateinit var dialogHandler: DialogHandler

    @Inject
    lateinit var alarmHandler: AlarmHandler

    @Inject
    lateinit var navigationManager: NavigationManager

    @Inject
    lateinit var appRegisterStorage: AppRegisterStorage

    @Inject
    lateinit var registerDataService: RegisterDataService

    @Inject
    lateinit var ardAccountHandler: ARDAccountHandler

    /**
     * Set in onCreateView and cleared in onDestroyView, so setupAccount's safe call skips the
     * account view while no view exists.
     */
    private var accountView: SettingsAccountView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection in onCreate comes before onCreateView and onResume, which use the alarm
        // handler, account handler and navigation manager.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val accountContainer = view.findViewById<FrameLayout>(R.id.settings_account_container)
        // The account view is inflated for the container and then added to it; keeping the
        // reference lets setupAccount update it later.
        accountView = SettingsAccountView.create(inflater.context, accountContainer).also { accountContainer.addView(it) }
        // Only debug builds show the developer entry; setupItems still configures it in other
        // builds.
        view.findViewById<View>(R.id.settings_item_developer).visibility =
            if (TboApplication.instance.isDebug) View.VISIBLE else View.GONE
        return view
    }

    override fun onResume() {
        super.onResume()
        // Entries are set up on every resume, so values changed on a subpage, such as the alarm or
        // the weather locations, show on return.
        setupItems()
        // A logged-in account's info is loaded again, so a changed e-mail shows.
        if (TboApplication.accountStorage.accountMail != null) {
            // The account info arrives later, possibly after the view is gone, so the account view
            // is refreshed only while a view exists.
            ardAccountHandler.accountRepository.getAccountInfo { if (view != null) setupAccount() }
        }
    }

    override fun onDestroyView() {
        accountView = null
        super.onDestroyView()
    }

    private fun setupItems() {
        // Before onCreateView or after onDestroyView there is no view, and nothing is set up.
        val view = view ?: return
        val settingsStorage = TboApplication.settingsStorage
        setupAccount()
        view.findViewById<SettingItemLink>(R.id.settings_item_push).setupItem(
            getString(R.string.setting_push_title), getString(R.string.setting_push_info), this, SettingTypeLink.PUSH
        )
        view.findViewById<SettingItemLink>(R.id.settings_item_alarm).setupItem(
            getString(R.string.setting_alarm_title), alarmInfo(), this, SettingTypeLink.ALARM
        )
        view.findViewById<SettingItemLink>(R.id.settings_item_location).setupItem(
            getString(R.string.settings_location_title), locationInfo(), this, SettingTypeLink.LOCATION
        )
        view.findViewById<SettingItemSwitch>(R.id.settings_item_autoplay).setupItem(
            getString(R.string.setting_autoplay_title), getString(R.string.setting_autoplay_info), this,
            SettingTypeSwitch.AUTOPLAY, settingsStorage.isAutoplayAllowed
        )
        view.findViewById<SettingItemSwitch>(R.id.settings_item_download_mobile).setupItem(
            getString(R.string.setting_download_mobile_title), getString(R.string.setting_download_mobile_info), this,
            SettingTypeSwitch.DOWNLOAD_MOBILE, settingsStorage.isDownloadMobileAllowed
        )
        view.findViewById<SettingItemSwitch>(R.id.settings_item_tracking).setupItem(
            getString(R.string.setting_tracking_title), getString(R.string.setting_tracking_info), this,
            SettingTypeSwitch.TRACKING, settingsStorage.isTrackingAllowed
        )
        view.findViewById<SettingItemLink>(R.id.settings_item_developer).setupItem(
            getString(R.string.setting_developer_title), getString(R.string.setting_developer_info), this,
            SettingTypeLink.DEVELOPER
        )
    }

    private fun setupAccount() {
        val mail = TboApplication.accountStorage.accountMail
        // With no stored mail the account entry reports the login type; with a stored mail it
        // reports the detail type.
        accountView?.setup(
            this, this,
            if (mail == null) SettingTypeLink.ARD_ACCOUNT_LOGIN else SettingTypeLink.ARD_ACCOUNT_DETAIL,
            mail
        )
    }

    private fun alarmInfo(): String {
        val alarmTime = alarmHandler.getCurrentAlarmTime()
        // Only a time still ahead counts as set, and a past time shows the off text; an alarm for
        // 06:30 later today shows as 06:30 in 24-hour form.
        return if (alarmTime > System.currentTimeMillis()) {
            getString(R.string.setting_alarm_info_set, SimpleDateFormat("HH:mm", Locale.GERMAN).format(Date(alarmTime)))
        } else {
            getString(R.string.setting_alarm_info_off)
        }
    }

    private fun locationInfo(): String {
        val settingsStorage = TboApplication.settingsStorage
        // The first location is read as always present, the second may be missing, and a null city
        // is dropped. For example, the cities Stuttgart and none give Stuttgart, and Stuttgart and
        // Mainz give Stuttgart, Mainz.
        return listOfNotNull(settingsStorage.firstWeatherLocation.city, settingsStorage.secondWeatherLocation?.city)
            .joinToString(", ")
    }

    /**
     * The type arrives through a Java interface and may be null; null and the debug types fall
     * through to the empty branch.
     */
    override fun onLinkClicked(type: SettingTypeLink?) {
        when (type) {
            SettingTypeLink.PUSH -> open(SettingsPushFragment.newInstance(), R.string.setting_push_title)
            SettingTypeLink.ALARM -> open(SettingsAlarmFragment.newInstance(), R.string.setting_alarm_title)
            SettingTypeLink.LOCATION -> open(SettingsLocationFragment.newInstance(), R.string.settings_location_title)
            SettingTypeLink.DEVELOPER -> open(DeveloperSettings.newInstance(), R.string.setting_developer_title)
            // The account page is the login page, or the profile page once logged in.
            SettingTypeLink.ARD_ACCOUNT_LOGIN, SettingTypeLink.ARD_ACCOUNT_DETAIL ->
                open(AccountWebFragment.newInstance(), R.string.setting_account_title)
            else -> {}
        }
    }

    /**
     * Every subpage opens through the navigation manager, with its title resolved from a string
     * resource.
     */
    private fun open(fragment: Fragment, titleRes: Int) {
        navigationManager.openFragment(fragment, getString(titleRes))
    }

    /**
     * Only the three switches on this page are handled; other switch types, and null, change
     * nothing.
     */
    override fun onSwitchToggled(type: SettingTypeSwitch?, checked: Boolean) {
        val settingsStorage = TboApplication.settingsStorage
        when (type) {
            SettingTypeSwitch.AUTOPLAY -> settingsStorage.isAutoplayAllowed = checked
            SettingTypeSwitch.DOWNLOAD_MOBILE -> settingsStorage.isDownloadMobileAllowed = checked
            SettingTypeSwitch.TRACKING -> settingsStorage.isTrackingAllowed = checked
            else -> {}
        }
    }

    /**
     * Logging out leads to the account details, which show the mail and disconnect the account.
     */
    override fun onLogoutClicked() {
        open(SettingsAccountDetailFragment.newInstance(), R.string.setting_account_title)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = SettingsFragment()
    }
}
