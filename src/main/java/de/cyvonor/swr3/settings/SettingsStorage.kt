/*
 * Persists user settings in one private SharedPreferences file and exposes each as a property that
 * reads the stored value with a fixed default. Setters write through small helpers that open a
 * fresh editor and apply asynchronously. Several setters act on other components before storing:
 * the tracking setter switches analytics and crash reporting, and the topic push setters subscribe
 * or unsubscribe a push topic. The current-location setters stop location updates once neither
 * location uses the device position. Weather locations are kept as Gson JSON, and the first one
 * falls back to a fixed default position.
 */
package de.cyvonor.swr3.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import de.cyvonor.android.impl.CrashTracking
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.push.PushController
import de.cyvonor.swr3.content.weather.model.geo.GeoPosition

/**
 * Every key below lives in this one file, so renaming it makes each stored setting read its
 * default again.
 */
private const val KEY_SHARED_PREFS = "shared_prefs_settings"

// helpers
private const val KEY_LAST_APPSTART = "KEY_last_appstart"
private const val KEY_ALLOW_DOWNLOAD_MOBILE = "KEY_allow_download_mobile"
private const val KEY_ALLOW_AUTOPLAY = "KEY_allow_autoplay"

// PushPermission
private const val KEY_PUSH_TOKEN = "KEY_push_token"
private const val KEY_PUSH_MIGRATION = "KEY_push_migration"
private const val KEY_ALLOW_PUSH = "KEY_allow_push"
private const val KEY_ALLOW_BREAKING_PUSH = "KEY_allow_breaking_push"
private const val KEY_ALLOW_HIGHLIGHT_PUSH = "KEY_allow_highlight_push"
private const val KEY_ALLOW_SPORT_PUSH = "KEY_allow_sport_push"

// GDPR and TRACKING
private const val KEY_ALLOW_TRACKING = "KEY_allow_tracking"

// currentLocations
private const val KEY_USE_CURRENT_LOCATION_FIRST = "KEY_use_current_location_first"
private const val KEY_USE_CURRENT_LOCATION_SECOND = "KEY_use_current_location_second"

// helpers
private const val KEY_WEATHER_WAITING_FOR_FIRST_LOCATION = "KEY_weather_waiting_for_first_location"
private const val KEY_WEATHER_WAITING_FOR_SECOND_LOCATION = "KEY_weather_waiting_for_second_location"

// locations
private const val KEY_WEATHER_LOCATION_FIRST = "KEY_weather_location_first"
private const val KEY_WEATHER_LOCATION_SECOND = "KEY_weather_location_second"

class SettingsStorage(private val context: Context) {

    /**
     * Reads right after a write on this instance see the new value, because apply updates the
     * in-memory map at once and writes to disk later.
     */
    val sharedPrefs: SharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFS, Context.MODE_PRIVATE)

    ///////////////////////////////////////////////////////////
    // DEFAULT WEATHER LOCATION
    ///////////////////////////////////////////////////////////
    val defaultLocation: GeoPosition = GeoPosition().apply {
        // Built once per instance and returned as-is by firstWeatherLocation when nothing is
        // stored, so changing the returned object changes this default for the instance.
        lat = 49.006889         // Karlsruhe DE-Center
        lon = 8.403653
        city = "Karlsruhe"
    }

    var isDownloadMobileAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_DOWNLOAD_MOBILE, false)
        set(isAllowed: Boolean) {
            setBoolProperty(KEY_ALLOW_DOWNLOAD_MOBILE, isAllowed)
        }

    var isAutoplayAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_AUTOPLAY, false)
        set(isAllowed: Boolean) {
            setBoolProperty(KEY_ALLOW_AUTOPLAY, isAllowed)
        }

    /**
     * Reads 0 until first set, so a comparison with the current time in milliseconds sees a very
     * large gap on the first start.
     */
    var lastAppStart
        get() = sharedPrefs.getLong(KEY_LAST_APPSTART, 0)
        set(lastAppStart: Long) {
            setLongProperty(KEY_LAST_APPSTART, lastAppStart)
        }

    /**
     * Defaults to true, so tracking counts as allowed until the user turns it off.
     */
    var isTrackingAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_TRACKING, true)
        set(isAllowed: Boolean) {
            // Analytics and crash reporting are switched on every assignment, even when the value
            // is unchanged, and before the flag is stored.
            if (isAllowed) {
                TboApplication.tracking.enableTracking(context)
            } else {
                TboApplication.tracking.stopTracking()
            }
            CrashTracking.setEnabled(isAllowed)
            setBoolProperty(KEY_ALLOW_TRACKING, isAllowed)
        }

    /**
     * Unlike the topic flags below, this setter only stores the flag and changes no push
     * subscription.
     */
    var isPushAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_PUSH, false)
        set(isAllowed: Boolean) {
            setBoolProperty(KEY_ALLOW_PUSH, isAllowed)
        }

    var isPushMigrationComplete
        get() = sharedPrefs.getBoolean(KEY_PUSH_MIGRATION, false)
        set(isCompleted: Boolean) {
            setBoolProperty(KEY_PUSH_MIGRATION, isCompleted)
        }

    var isBreakingPushAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_BREAKING_PUSH, false)
        set(isAllowed: Boolean) {
            // Each topic setter subscribes or unsubscribes on every assignment, then stores the
            // flag once the call returns.
            if (isAllowed) {
                PushController.subscribeToTopic("push_active")
            } else {
                PushController.unsubscribeFromTopic("push_active")
            }
            setBoolProperty(KEY_ALLOW_BREAKING_PUSH, isAllowed)
        }

    var isHighlightsPushAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_HIGHLIGHT_PUSH, false)
        set(isAllowed: Boolean) {
            if (isAllowed) {
                PushController.subscribeToTopic("push_highlights")
            } else {
                PushController.unsubscribeFromTopic("push_highlights")
            }
            setBoolProperty(KEY_ALLOW_HIGHLIGHT_PUSH, isAllowed)
        }

    var isSportPushAllowed
        get() = sharedPrefs.getBoolean(KEY_ALLOW_SPORT_PUSH, false)
        set(isAllowed: Boolean) {
            if (isAllowed) {
                PushController.subscribeToTopic("push_sport")
            } else {
                PushController.unsubscribeFromTopic("push_sport")
            }
            setBoolProperty(KEY_ALLOW_SPORT_PUSH, isAllowed)
        }

    var isWaitingForFirstLocation
        get() = sharedPrefs.getBoolean(KEY_WEATHER_WAITING_FOR_FIRST_LOCATION, false)
        set(value) {
            setBoolProperty(KEY_WEATHER_WAITING_FOR_FIRST_LOCATION, value)
        }

    var isWaitingForSecondLocation
        get() = sharedPrefs.getBoolean(KEY_WEATHER_WAITING_FOR_SECOND_LOCATION, false)
        set(value) {
            setBoolProperty(KEY_WEATHER_WAITING_FOR_SECOND_LOCATION, value)
        }

    /**
     * Never null: a missing key, or stored JSON that Gson parses to null such as the text null,
     * yields defaultLocation.
     */
    var firstWeatherLocation: GeoPosition
        get() {
            val storedLocation = sharedPrefs.getString(KEY_WEATHER_LOCATION_FIRST, null)
            // Malformed stored JSON makes Gson throw here instead of falling back to the default.
            val deserializedLocation = if (storedLocation != null) Gson().fromJson(storedLocation, GeoPosition::class.java) else null
            return deserializedLocation ?: defaultLocation
        }
        set(value) {
            // A new Gson instance is created for each read and write.
            setStringProperty(KEY_WEATHER_LOCATION_FIRST, Gson().toJson(value))
        }

    var secondWeatherLocation: GeoPosition?
        get() {
            val storedLocation = sharedPrefs.getString(KEY_WEATHER_LOCATION_SECOND, null)
            return if (storedLocation != null) Gson().fromJson(storedLocation, GeoPosition::class.java) else null
        }
        set(value) {
            // Assigning null stores the JSON text null, which the getter parses back to null, so
            // null round-trips while the key stays present.
            setStringProperty(KEY_WEATHER_LOCATION_SECOND, Gson().toJson(value))
        }

    /////////////////////////////////
    // Helpers to handle location services
    /////////////////////////////////

    var useCurrentLocationFirst
        get() = sharedPrefs.getBoolean(KEY_USE_CURRENT_LOCATION_FIRST, false)
        set(isAllowed: Boolean) {
            // The other flag is read from storage and this one is checked through the new value.
            // Example: first true, second false, then first = false gives !false && !false, so
            // updates stop. This setter never starts updates.
            if (!isAllowed && !useCurrentLocationSecond) {
                TboApplication.locationHandler.stopLocationUpdates()
            }
            setBoolProperty(KEY_USE_CURRENT_LOCATION_FIRST, isAllowed)
        }

    var useCurrentLocationSecond
        get() = sharedPrefs.getBoolean(KEY_USE_CURRENT_LOCATION_SECOND, false)
        set(isAllowed: Boolean) {
            // Mirrors the first-location setter: updates stop only when both flags end up false.
            if (!isAllowed && !useCurrentLocationFirst) {
                TboApplication.locationHandler.stopLocationUpdates()
            }
            setBoolProperty(KEY_USE_CURRENT_LOCATION_SECOND, isAllowed)
        }

    /**
     * Assigning null removes the key, because putString with a null value acts as remove, so the
     * getter returns null again.
     */
    var pushToken: String?
        get() = sharedPrefs.getString(KEY_PUSH_TOKEN, null)
        set(token: String?) {
            setStringProperty(KEY_PUSH_TOKEN, token)
        }

    ///////////////////////////////////////////////////////////
    // HELPER
    ///////////////////////////////////////////////////////////
    private fun setBoolProperty(key: String, isAllowed: Boolean) {
        // Each helper call opens its own editor, so two settings changed in a row become two
        // separate asynchronous applies, and apply reports no write failure.
        val editor = sharedPrefs.edit()
        editor.putBoolean(key, isAllowed)
        editor.apply()
    }

    private fun setStringProperty(key: String, value: String?) {
        val editor = sharedPrefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun setLongProperty(key: String, value: Long) {
        val editor = sharedPrefs.edit()
        editor.putLong(key, value)
        editor.apply()
    }
}
