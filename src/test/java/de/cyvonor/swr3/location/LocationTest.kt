/*
 * Drives the location settings from the navigation screen through the permission flow and checks
 * where the weather locations come from. A first request is denied, which leaves the default city
 * first. After a pause and resume the request is granted, a network location is simulated and the
 * first city becomes the place resolved for it, which the open page shows at once. Finally a
 * search by name sets the second weather location. Every check reads the shared settings storage
 * directly, so it sees the app's stored state rather than only the screen.
 */
package de.cyvonor.swr3.location

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.settings.ui.SettingsLocationFragment
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.openSettings
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pressDialogButton
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import host.DeviceGeocoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class LocationTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private val settings = TboApplication.settingsStorage

    /**
     * Opens the settings overlay, taps its location item and returns the view of the location
     * fragment that then lies on top.
     */
    private fun NavigationActivity.openLocationSettings(): View {
        openSettings().findViewById<View>(R.id.settings_item_location).performClick()
        return overlay<SettingsLocationFragment>().requireView()
    }

    private fun NavigationActivity.answerLocationRequest(result: Int) {
        // The request code must match the one the app asked with, so the injected answer reaches
        // the same branch as a system reply; only the coarse permission is answered.
        assertEquals(1023, shadowOf(this).lastRequestedPermission.requestCode)
        onRequestPermissionsResult(1023, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(result))
    }

    @Test
    fun theWeatherLocationsComeFromTheGrantedCurrentLocationOrASearchedPlace() {
        val navigation = startNavigation()
        val activity = navigation.get()
        val current = activity.openLocationSettings().findViewById<View>(R.id.settings_location_first_current)

        current.performClick()
        activity.answerLocationRequest(PackageManager.PERMISSION_DENIED)
        // The denial is followed by a dialog, and its negative button leaves the current location
        // switched off, as the next assertion checks.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(settings.useCurrentLocationFirst)
        assertEquals(settings.defaultLocation.city, settings.firstWeatherLocation.city)

        // Later the user turns it on again and grants the permission.
        navigation.pause().resume()
        current.performClick()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        activity.answerLocationRequest(PackageManager.PERMISSION_GRANTED)
        // The location is simulated only after the app has registered a listener for the network
        // provider; sent earlier, it would reach no listener.
        waitUntil { locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isNotEmpty() }
        locations.simulateLocation(
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 49.99; longitude = 8.27 })
        waitUntil { settings.firstWeatherLocation.city == "Mainz" }
        // The page shown shows it at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Mainz", activity.overlay<SettingsLocationFragment>().requireView().findViewById<TextView>(R.id.settings_location_first_city).text)
        assertTrue(settings.useCurrentLocationFirst)
        assertFalse(settings.isWaitingForFirstLocation)

        // A place searched by its name becomes the second weather location.
        val search = activity.overlay<SettingsLocationFragment>().requireView().findViewById<EditText>(R.id.settings_location_second_search)
        search.setText("Mainz")
        // The search runs on the keyboard's search action, after the text is already in place.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { settings.secondWeatherLocation?.city == "Mainz" }
    }
}
