/*
 * Tracks the device location through the fused location provider and reverse geocodes each fix,
 * handing the first address to saveToSettings. Construction starts a one-time read of the last
 * known location, and startLocationUpdates delivers periodic fixes to one callback until
 * stopLocationUpdates removes it. The request interval is short while settings storage reports
 * waiting for a first or second location, and long otherwise.
 */
package de.cyvonor.android.location

import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.os.Looper

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.location.LocationHandlerBase
import de.cyvonor.swr3.tracking.TrackingAnalytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class LocationHandler(context: Context) : LocationHandlerBase() {
    /**
     * The last known location is read once at construction; a null location is ignored, and the
     * lookup runs in GlobalScope on the default dispatcher.
     */
    private val locationProvider = LocationServices.getFusedLocationProviderClient(context).also {
        it.lastLocation.addOnSuccessListener { location ->
            location?.let { loc ->
                GlobalScope.launch {
                    Timber.i("Last Location: $loc")
                    try {
                        // Asks for at most one address; an empty or null result saves nothing
                        // here.
                        Geocoder(context).getFromLocation(loc.latitude, loc.longitude, 1)?.apply {
                            if (isNotEmpty())
                                saveToSettings(get(0).toGeoPos())
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                        TrackingAnalytics.trackGeoServiceError(e)
                    }
                }
            }
        }
    }
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // Updates are delivered on the main looper, so only the lookup leaves the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    Timber.d("onLocationResult()")
                    val loc = locationResult.lastLocation
                    // Only the blocking reverse lookup moves to Dispatchers.IO, and the result
                    // returns to the main thread before saveToSettings is called.
                    withContext(Dispatchers.IO) { Geocoder(context).getFromLocation(loc.latitude, loc.longitude, 1) }?.apply {
                        if (isNotEmpty()) {
                            saveToSettings(get(0).toGeoPos())
                        } else {
                            Timber.w("onLocationResult() - empty location list")
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    TrackingAnalytics.trackGeoServiceError(e)
                }
            }
        }
    }

    /**
     * The waiting flags are read only when updates start, so a change to them takes effect after
     * stopping and restarting updates.
     */
    override fun startLocationUpdates() {
        Timber.d("startLocationUpdates()")
        locationProvider.requestLocationUpdates(
            buildLocationRequest(TboApplication.settingsStorage.isWaitingForFirstLocation ||
                    TboApplication.settingsStorage.isWaitingForSecondLocation),
            locationCallback,
            Looper.getMainLooper()
        )
    }

    override fun stopLocationUpdates() {
        Timber.i("stopLocationUpdates()")
        // Must receive the same callback instance that was registered, which is why the callback
        // is held in a field.
        locationProvider.removeLocationUpdates(locationCallback)
    }

    override fun checkLocationSettings(activity: Activity, onSuccess: () -> Unit, onFailure: (it: Exception) -> Unit) {
        LocationServices.getSettingsClient(activity)
            .checkLocationSettings(buildLocationSettingRequest())
            .apply {
                addOnSuccessListener { onSuccess.invoke() }
                // The failure exception reaches the caller unchanged.
                addOnFailureListener { exception -> onFailure.invoke(exception) }
            }
    }

    /**
     * While waiting, updates use the constants named for ten seconds with a five-second floor;
     * otherwise thirty minutes with a fifteen-minute floor.
     */
    private fun buildLocationRequest(isWaitingForLocation: Boolean) =
        LocationRequest()
            .also { Timber.d("buildLocationRequest - isWaitingForLocation %s", isWaitingForLocation) }
            .setInterval(if (isWaitingForLocation) DayTimeUtils.TEN_SECONDS else DayTimeUtils.THIRTY_MINUTES)
            .setFastestInterval(if (isWaitingForLocation) DayTimeUtils.FIVE_SECONDS else DayTimeUtils.FIFTEEN_MINUTES)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)

    /**
     * Built from the same waiting flags as startLocationUpdates, so the settings check tests the
     * request that would actually be made.
     */
    private fun buildLocationSettingRequest() =
        LocationSettingsRequest.Builder()
            .addLocationRequest(
                buildLocationRequest(
                    TboApplication.settingsStorage.isWaitingForFirstLocation ||
                            TboApplication.settingsStorage.isWaitingForSecondLocation
                )
            )
            .build()

}
