/*
 * Writes one-line breadcrumb messages for errors and notable events to CrashTracking and, for most
 * events, refreshes the Firebase Crashlytics custom keys that describe device and network. Every
 * message has the shape "TYPE - Source: detail", built from the nested constants, so logs can be
 * filtered by type and source. The entry points are independent and need no call order. Several
 * read TboApplication.instance and TboApplication.networkMonitor, so those must be available when
 * they run. buildUserProperties is the shared step most entries call after logging, so the keys
 * reflect the state at the latest tracked event.
 */
package de.cyvonor.swr3.tracking

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

import com.google.firebase.crashlytics.setCustomKeys
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import de.cyvonor.android.impl.CrashTracking
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.ccc.errors.impl.PlayerError
import de.cyvonor.swr3.entry.boarding.BoardingRegion
import de.cyvonor.swr3.entry.boarding.BoardingState

import timber.log.Timber

object TrackingAnalytics {

    /**
     * String tags for all messages and Crashlytics keys: Type and Source form the prefix of each
     * breadcrumb, and Properties names the custom keys.
     */
    private object AnalyticsConstants {
        object Type {
            const val ERROR = "ERROR"
            const val INFO = "INFO"
        }

        object Source {
            const val EXCEPTION = "Exception"

            const val NAVIGATION_DELEGATE = "NavigationDelegate"

            const val API = "Api"

            const val INVISIBLE = "Invisible"

            const val VISIBLE = "Visible"

            const val PLAYER = "Player"

            const val PLAYER_RECOVERY = "Player Recovery"

            const val PLAYER_SESSION_RECOVERY = "Player Session Recovery"

            const val EXO = "ExoPlayer"

            const val GEO = "GeoService"

            const val REGISTRATION = "Registration"

            const val CAR = "AndroidAuto"

            const val RATING = "Rating"
        }

        object Properties {
            object Connection {
                const val ACTIVE = "connection_active"

                const val TYPE = "connection_type"

                const val CAR = "connection_car"
            }

            object Device {
                const val OS = "device_os"

                const val MODEL = "device_model"
            }
        }
    }

    /* Logging general */
    @JvmStatic
    fun logError(throwable: Throwable) {
        // The full throwable goes to Timber first; only its message text reaches the breadcrumb,
        // and a null message prints as "null" in the template.
        Timber.e(throwable)
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.EXCEPTION}: ${throwable.message}")
        buildUserProperties()
    }

    /* Logging rating */
    @JvmStatic
    fun trackRatingError() {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.RATING}: Unsuccessful rating event")
        buildUserProperties()
    }

    @JvmStatic
    fun trackRatingEvent(wasPositive: Boolean) {
        // Adds app version name and code so rating outcomes can be grouped by release; the two
        // spaces before the parenthesised code are part of the format.
        CrashTracking.log("${AnalyticsConstants.Type.INFO} - ${AnalyticsConstants.Source.RATING}: Version ${TboApplication.instance.versionName}  (${TboApplication.instance.versionCode}) result -> ${if(wasPositive) "Positive" else "Negative"}")
        buildUserProperties()
    }

    /* Logging NavigationDelegate */
    @JvmStatic
    fun trackNavigationDelegateError(className: String) {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.NAVIGATION_DELEGATE}: was null in $className")
        buildUserProperties()
    }

    /* Logging Api */
    @JvmStatic
    fun trackApiError(source: String, response: Int) {
        // Example: trackApiError("news", 404) logs "ERROR - Api: news | 404"; the overloads below
        // keep the same "source | detail" shape.
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.API}: $source | $response")
        buildUserProperties()
    }

    @JvmStatic
    fun trackApiError(source: String) {
        // The detail slot holds the fixed marker {Empty Body} instead of a status code.
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.API}: $source | {Empty Body}")
        buildUserProperties()
    }

    @JvmStatic
    fun trackApiError(source: String, t: Throwable) {
        // Only the exception's simple class name is logged, not its message.
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.API}: $source | ${t.javaClass.simpleName}")
        buildUserProperties()
    }

    /* Logging visible errors */
    @JvmStatic
    fun trackVisibleError(error: Error) {
        // Unlike most entries, neither this nor trackInvisibleError refreshes the Crashlytics
        // keys; only the error's runtime class name is logged.
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.VISIBLE}: ${error.javaClass.simpleName}")
    }

    /* Logging invisible errors */
    @JvmStatic
    fun trackInvisibleError(error: Error) {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.INVISIBLE}: ${error.javaClass.simpleName}")
    }

    /* Logging PlayerService */
    @JvmStatic
    fun trackPlayerError(error: PlayerError) {
        // The two checks are independent, so one call may log zero, one or two recovery lines,
        // while the keys are refreshed in every case.
        if(error.missingUrl) {
            CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.PLAYER_RECOVERY}: {missing URL}")
        }

        if(error.wasInvalidResponseException()) {
            // Falls back to {UNKNOWN} when the error carries no throwable.
            CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.PLAYER_RECOVERY}: ${error.throwable?.javaClass?.simpleName ?: "{UNKNOWN}"}")
        }

        buildUserProperties()
    }

    @JvmStatic
    fun trackPlayerError(error: Error, isRetry: Boolean) {
        // A retry logs as INFO without naming the error; only a non-retry call records the error's
        // class, as ERROR.
        if(isRetry) {
            CrashTracking.log("${AnalyticsConstants.Type.INFO} - ${AnalyticsConstants.Source.PLAYER_SESSION_RECOVERY}: try recovering")
        } else {
            CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.PLAYER_SESSION_RECOVERY}: ${error.javaClass.simpleName}")
        }

        buildUserProperties()
    }

    @JvmStatic
    fun trackPlayerError(playerException: String) {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.PLAYER}: $playerException")
        buildUserProperties()
    }

    /* Logging Registration */
    @JvmStatic
    fun trackDefaultFallback(state: BoardingState) {
        CrashTracking.log("${AnalyticsConstants.Type.INFO} - ${AnalyticsConstants.Source.REGISTRATION}: {Fallback state used - ${state.name}}")
        buildUserProperties()
    }

    @JvmStatic
    fun trackDefaultFallback(region: BoardingRegion) {
        // Uses the same text as the state overload, so only the enum name tells a region fallback
        // from a state fallback.
        CrashTracking.log("${AnalyticsConstants.Type.INFO} - ${AnalyticsConstants.Source.REGISTRATION}: {Fallback state used - ${region.name}}")
        buildUserProperties()
    }

    /* Logging GeoService */
    @JvmStatic
    fun trackGeoServiceError(e: Exception) {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.GEO}: ${e.javaClass.simpleName}")
        buildUserProperties()
    }

    /* Logging AndroidAuto */
    fun trackCarError(error: String) {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.CAR}: $error")
        buildUserProperties()
    }

    /* Logging ExoPlayer */
    @JvmStatic
    fun trackExoPlayerError(errorMsg: String) {
        CrashTracking.log("${AnalyticsConstants.Type.ERROR} - ${AnalyticsConstants.Source.EXO}: $errorMsg")
        buildUserProperties()
    }

    @JvmStatic
    fun buildUserProperties() {
        // Keys are overwritten on each call, so Crashlytics holds the values read at the most
        // recent tracked event rather than a history.
        Firebase.crashlytics.setCustomKeys {
            key(AnalyticsConstants.Properties.Connection.TYPE, TboApplication.networkMonitor.networkType.name)
            key(AnalyticsConstants.Properties.Connection.ACTIVE, TboApplication.networkMonitor.networkActive)

            key(AnalyticsConstants.Properties.Device.MODEL, Build.MODEL)
            // Stores the numeric API level, for example 33, not the release name.
            key(AnalyticsConstants.Properties.Device.OS, Build.VERSION.SDK_INT)

            key(AnalyticsConstants.Properties.Connection.CAR, isCarUiMode())
        }
    }

    /**
     * The safe cast yields null if the service is missing or is not a UiModeManager, and the elvis
     * then reports false instead of throwing.
     */
    private fun isCarUiMode() : Boolean {
        val uiModeManager = TboApplication.instance.applicationContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.run { currentModeType == Configuration.UI_MODE_TYPE_CAR } ?: false
    }
}
