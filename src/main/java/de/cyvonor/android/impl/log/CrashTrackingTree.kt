/*
 * Forwards Timber calls to CrashTracking: with a throwable it logs any message, builds user
 * properties and records the exception; otherwise it logs the message, empty if null.
 */
package de.cyvonor.android.impl.log

import de.cyvonor.android.impl.CrashTracking
import de.cyvonor.swr3.tracking.TrackingAnalytics

import timber.log.Timber

object CrashTrackingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String?, t: Throwable?) {
        t?.let { throwable ->
            message?.let { CrashTracking.log(it) }
            TrackingAnalytics.buildUserProperties()
            CrashTracking.recordException(throwable)
        } ?: run {
            CrashTracking.log(message ?: "")
        }
    }
}
