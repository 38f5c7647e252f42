package de.cyvonor.swr3.settings

import android.app.Application
import android.location.Geocoder
import androidx.lifecycle.AndroidViewModel
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.content.weather.api.WeatherApi
import de.cyvonor.swr3.content.weather.model.geo.GeoPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

/**
 * Changes the two weather locations in the settings: a place found by its name, or the device's
 * current location.
 */
class SettingsLocationViewModel(application: Application) : AndroidViewModel(application) {

    enum class Slot { FIRST, SECOND }

    @Inject
    lateinit var weatherApi: WeatherApi

    init {
        // Injected when created, so the fields are set before any call.
        DaggerWrapper.inject(this)
    }

    /**
     * Looks the place up by its name; [onResult] gets the first match, or null when there is none.
     */
    fun search(query: String, onResult: (GeoPosition?) -> Unit) {
        // The lookup runs on the IO dispatcher, and onResult is then called on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            onResult(withContext(Dispatchers.IO) { findPosition(query) })
        }
    }

    private fun findPosition(query: String): GeoPosition? = try {
        // getFromLocationName blocks, hence the IO dispatcher. It asks for at most one match, and
        // a null or empty answer gives null.
        @Suppress("DEPRECATION")
        Geocoder(getApplication<Application>()).getFromLocationName(query, 1)?.firstOrNull()?.let { address ->
            GeoPosition().apply {
                // Without a locality, the typed query is kept as the city.
                city = address.locality ?: query
                area = address.adminArea
                country = address.countryName
                countryCode = address.countryCode
                lat = address.latitude
                lon = address.longitude
            }
        }
    } catch (e: IOException) {
        Timber.e(e)
        null
    }

    /**
     * A place set by hand ends the use of the current location for its slot.
     */
    fun setLocation(slot: Slot, position: GeoPosition) {
        val settingsStorage = TboApplication.settingsStorage
        // Turned off first, so a later device location no longer replaces the place set here.
        useCurrentLocation(slot, false)
        when (slot) {
            Slot.FIRST -> settingsStorage.firstWeatherLocation = position
            Slot.SECOND -> settingsStorage.secondWeatherLocation = position
        }
    }

    /**
     * Turned on, the slot waits for the next device location, which LocationHandler stores.
     */
    fun useCurrentLocation(slot: Slot, use: Boolean) {
        val settingsStorage = TboApplication.settingsStorage
        when (slot) {
            Slot.FIRST -> {
                // Both flags always move together; turning it on again sets waiting anew.
                settingsStorage.isWaitingForFirstLocation = use
                settingsStorage.useCurrentLocationFirst = use
            }
            Slot.SECOND -> {
                settingsStorage.isWaitingForSecondLocation = use
                settingsStorage.useCurrentLocationSecond = use
            }
        }
    }

    fun removeSecondLocation() {
        // Current location is turned off too, or the next device location would fill the removed
        // slot again.
        useCurrentLocation(Slot.SECOND, false)
        TboApplication.settingsStorage.secondWeatherLocation = null
    }
}
