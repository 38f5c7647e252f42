/*
 * Lets subclasses start and stop location updates and check location settings, while
 * saveToSettings copies each new position into the first and second weather location slots of the
 * shared settings storage. A slot is overwritten whenever its useCurrentLocation flag is set. A
 * slot that is waiting for its first fix takes the position, turns its flag on and clears its
 * waiting flag, and then updates are stopped and started again. The Address extension turns a
 * geocoder result into a GeoPosition.
 */
package de.cyvonor.swr3.location

import android.app.Activity
import android.location.Address

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.content.weather.model.geo.GeoPosition

import timber.log.Timber

/**
 * Base class for handling location updates.
 * This class provides basic functionality for starting and stopping location updates,
 * and checking location settings.
 */
abstract class LocationHandlerBase {
    abstract fun startLocationUpdates()
    abstract fun stopLocationUpdates()
    abstract fun checkLocationSettings(activity: Activity, onSuccess: () -> Unit, onFailure: (Exception) -> Unit)
    /**
     * The two slots are checked one after the other, so a single position can fill both in one
     * call, and if both were waiting, updates are restarted twice.
     */
    fun saveToSettings(geoPosition: GeoPosition) {
        if (TboApplication.settingsStorage.useCurrentLocationFirst) TboApplication.settingsStorage.firstWeatherLocation = geoPosition
        if (TboApplication.settingsStorage.isWaitingForFirstLocation) {
            Timber.i("saveToSettings() first $geoPosition")
            TboApplication.settingsStorage.firstWeatherLocation = geoPosition
            TboApplication.settingsStorage.useCurrentLocationFirst = true
            TboApplication.settingsStorage.isWaitingForFirstLocation = false
            // The waiting flag is already false here, so later positions take only the plain
            // overwrite path above.
            stopLocationUpdates()
            startLocationUpdates()
        }
        if (TboApplication.settingsStorage.useCurrentLocationSecond) TboApplication.settingsStorage.secondWeatherLocation = geoPosition
        if (TboApplication.settingsStorage.isWaitingForSecondLocation) {
            Timber.i("saveToSettings() second $geoPosition")
            TboApplication.settingsStorage.secondWeatherLocation = geoPosition
            TboApplication.settingsStorage.useCurrentLocationSecond = true
            TboApplication.settingsStorage.isWaitingForSecondLocation = false
            stopLocationUpdates()
            startLocationUpdates()
        }
    }
    /**
     * Builds a new GeoPosition: locality becomes city, admin area becomes area, plus country name,
     * country code and the coordinates.
     */
    fun Address.toGeoPos(): GeoPosition = GeoPosition().apply {
        city = locality
        area = adminArea
        country = countryName
        countryCode = getCountryCode()
        lat = latitude
        lon = longitude
    }
}
