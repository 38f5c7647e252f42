/*
 * Adds location permission and location settings handling to the base activity. On each start, if
 * either weather location follows the device location, it requests the permission, or, when the
 * permission is already granted, checks device location settings. That check either starts
 * location updates or launches a resolution dialog under request code 1024. Permission results run
 * registered callbacks once on a grant. On a permanent denial they show a dialog that either opens
 * app settings or turns off current location for both weather locations.
 */
package de.cyvonor.swr3.ccc.navigation

import android.Manifest
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ResolvableApiException
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.LocationPermissionDeclinedDialog
import de.cyvonor.swr3.location.PermissionHandler
import timber.log.Timber

open class PermissionActivity : ConfigurationActivity() {
    /**
     * One-shot listeners that run with the request code on the next granted result of any request
     * code and are then cleared; denials and cancellations keep them.
     */
    private val callbacks = mutableListOf<(Int) -> Unit>()

    override fun onStart() {
        super.onStart()

        // There is nothing to request when neither weather location follows the device location.
        if (!TboApplication.settingsStorage.useCurrentLocationFirst && !TboApplication.settingsStorage.useCurrentLocationSecond) {
            return
        }

        if (PermissionHandler.isLocationAccessPermitted(this)) {
            checkSettings()
        } else {
            PermissionHandler.requestLocationPermission(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        DaggerWrapper.inject(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) {
            // If user interaction was interrupted, the permission request is cancelled and you
            // receive empty arrays.
            Timber.i(false, "onRequestPermissionsResult() - User interaction cancelled")
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Timber.i(false, "onRequestPermissionsResult() - Permission granted")
            // Only location requests go on to check settings, while the callbacks below fire for
            // every request code.
            if (PermissionHandler.REQUEST_LOCATION == requestCode) {
                checkSettings()
            }
            callbacks.forEach { it(requestCode) }
            callbacks.clear()

        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Timber.w(false, "onRequestPermissionsResult() - Permission denied")

            // The dialog appears only when the system would not show a rationale for coarse
            // location, which after a denial means further requests will not prompt the user.
            if (PermissionHandler.REQUEST_LOCATION == requestCode && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The first action opens this app's system details screen so the permission can be
                // granted there; the second switches both weather locations away from the current
                // location.
                dialogHandler.onDialog(LocationPermissionDeclinedDialog({
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", application.packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }, {
                    val settingsStorage = TboApplication.settingsStorage
                    if (settingsStorage.useCurrentLocationFirst) {
                        settingsStorage.useCurrentLocationFirst = false
                        settingsStorage.isWaitingForFirstLocation = false
                        settingsStorage.firstWeatherLocation = settingsStorage.defaultLocation // We need to reset it to default when the user declines the location permission
                    }
                    if (settingsStorage.useCurrentLocationSecond) {
                        settingsStorage.useCurrentLocationSecond = false
                        settingsStorage.isWaitingForSecondLocation = false
                        // The second location has no default, so it is cleared to null.
                        settingsStorage.secondWeatherLocation = null
                    }
                }))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024: location settings resolution request
        if (requestCode == 1024) {
            when (resultCode) {
                RESULT_OK -> {
                    Timber.i(false, "RESULT OK")
                    // Start getting location updates
                    TboApplication.locationHandler.startLocationUpdates()
                }
                RESULT_CANCELED -> {
                    Timber.i(false, "RESULT CANCELED")
                    // Save declined settings change to avoid periodic requests
                    SharedPrefsManager.setSettingsChangeDeclined(true)
                }
                else -> {}
            }
        }
    }

    /**
     * Asks the location handler whether device settings allow location updates. On success,
     * updates start. On a resolvable failure, the system dialog is shown unless a previous decline
     * was saved, and its outcome arrives in onActivityResult under 1024.
     */
    private fun checkSettings() {
        TboApplication.locationHandler.checkLocationSettings(
            this,
            {
                Timber.i(false, "Settings correct - continue")

                // Start getting location updates
                TboApplication.locationHandler.startLocationUpdates()
            },
            {
                // Failures other than ResolvableApiException are dropped without any action.
                when (it) {
                    is ResolvableApiException -> {
                        Timber.i(false, "ResolvableApiException")
                        try {
                            //If the declined settings change has already been requested or the user accepts it, continue
                            if (!SharedPrefsManager.hasSettingsChangeDeclined()) it.startResolutionForResult(this, 1024);
                        } catch (sendEx: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                }
            }
        )
    }

    /**
     * Callers that want to react to a later permission grant add a listener here; it runs at most
     * once.
     */
    fun registerCallback(callback: (Int) -> Unit) {
        callbacks += callback
    }
}
