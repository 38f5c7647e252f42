/*
 * Sends log lines and exceptions to Firebase Crashlytics and switches Crashlytics and Analytics
 * collection on or off together. initialize reads stored tracking consent through the lazy
 * settingsStorage, so it must run after TboApplication.appContext is assigned.
 */
package de.cyvonor.android.impl

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

object CrashTracking {
    fun initialize() {
        val isTrackingEnabled = TboApplication.settingsStorage.isTrackingAllowed
        Firebase.analytics.setAnalyticsCollectionEnabled(isTrackingEnabled)
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(isTrackingEnabled)
    }

    fun setEnabled(isEnabled:Boolean){
        Firebase.crashlytics.setCrashlyticsCollectionEnabled(isEnabled)
        Firebase.analytics.setAnalyticsCollectionEnabled(isEnabled)
    }

    fun log(message : String) {
        Firebase.crashlytics.log(message)
    }

    fun recordException(throwable: Throwable) {
        Firebase.crashlytics.recordException(throwable)
    }
}
