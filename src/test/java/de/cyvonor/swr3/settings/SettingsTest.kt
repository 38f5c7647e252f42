package de.cyvonor.swr3.settings

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.account.AccountWebFragment
import de.cyvonor.swr3.alarm.SettingsAlarmFragment
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.settings.ui.SettingsFragment
import de.cyvonor.swr3.settings.ui.SettingsLocationFragment
import de.cyvonor.swr3.settings.ui.SettingsPushFragment
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.openSettings
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val server = BackendRule()

    private val settings = TboApplication.settingsStorage

    @Test
    fun theGearOpensTheStoredSettingsAndEachEntryItsScreen() {
        settings.isAutoplayAllowed = true
        TboApplication.accountStorage.accountMail = null
        val activity = startNavigation().get()
        var view = activity.openSettings()

        val autoplay = view.findViewById<View>(R.id.settings_item_autoplay)
        assertTrue(autoplay.findViewById<CompoundButton>(R.id.setting_item_switch).isChecked)
        assertEquals(settings.firstWeatherLocation.city,
            view.findViewById<View>(R.id.settings_item_location).findViewById<TextView>(R.id.setting_item_subtitle).text)
        autoplay.performClick()
        assertFalse(settings.isAutoplayAllowed)

        val screens = listOf(
            R.id.settings_item_push to SettingsPushFragment::class.java,
            R.id.settings_item_alarm to SettingsAlarmFragment::class.java,
            R.id.settings_item_location to SettingsLocationFragment::class.java,
            R.id.settings_account_container to AccountWebFragment::class.java
        )
        for ((entry, screen) in screens) {
            val item = view.findViewById<View>(entry)
            (if (entry == R.id.settings_account_container) (item as ViewGroup).getChildAt(0) else item).performClick()
            waitUntil { screen.isInstance(activity.overlayFragment?.childFragment) }
            activity.onBackPressed()
            view = activity.overlay<SettingsFragment>().requireView()
        }
    }
}
