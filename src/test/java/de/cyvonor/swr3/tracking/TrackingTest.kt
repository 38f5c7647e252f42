/*
 * A Robolectric test of the tracking switch in settings. Turning it off must clear
 * isTrackingAllowed together with Firebase Analytics and Crashlytics collection, and keep screen
 * hits from reaching the AT Internet tracker. Turning it back on must restore all three and let
 * hits through again.
 */
package de.cyvonor.swr3.tracking

import android.view.View
import com.atinternet.tracker.ATInternet
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.openSettings
import de.cyvonor.swr3.testing.startNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun theTrackingSwitchStopsAndRestartsTracking() {
        // Precondition: each run starts with tracking allowed, so the first click turns it off.
        assertTrue(TboApplication.settingsStorage.isTrackingAllowed)
        val tracking = startNavigation().get().openSettings().findViewById<View>(R.id.settings_item_tracking)
        // The same default tracker is read both before and after each toggle.
        val hits = ATInternet.getInstance().defaultTracker

        tracking.performClick()
        assertFalse(TboApplication.settingsStorage.isTrackingAllowed)
        assertFalse(FirebaseAnalytics.getInstance().isAnalyticsCollectionEnabled)
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        // Hits from app start are taken as the baseline; only later changes count.
        val sent = hits.sentHits.size
        TboApplication.tracking.trackScreen("Test", "", "Opted out", null, "Applikation")
        assertEquals(sent, hits.sentHits.size)

        tracking.performClick()
        assertTrue(TboApplication.settingsStorage.isTrackingAllowed)
        assertTrue(FirebaseAnalytics.getInstance().isAnalyticsCollectionEnabled)
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        TboApplication.tracking.trackScreen("Test", "", "Opted in", null, "Applikation")
        // Exactly one more hit, and it is the opted-in screen; the opted-out one never counted.
        assertEquals(sent + 1, hits.sentHits.size)
        assertTrue(hits.sentHits.last().contains("Opted in"))
    }
}
