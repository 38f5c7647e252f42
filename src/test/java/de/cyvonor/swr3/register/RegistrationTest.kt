/*
 * Tests of the app registration done by the launcher MainActivity. Each start runs the launcher;
 * if registration succeeds, it keeps the app id in appRegisterStorage and starts
 * NavigationActivity. The backend counts registrations and knows the ids it handed out. A second
 * start and a re-registration after a region change both reuse a known id. An unknown id is
 * refused with a ContentError. A closed server and a failing server each end in their own dialog
 * with no activity started.
 */
package de.cyvonor.swr3.register

import android.app.AlertDialog
import android.content.Context
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.ccc.errors.impl.ContentError
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.register.impl.RegisterDataService
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun onboardingSeen() {
        // Marks every onboarding item as seen before any test starts the launcher.
        SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
    }

    /** Starts the launcher activity; its injected storage and register service are the app's. */
    private fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Returns null while no dialog has been shown, which the waits below rely on.
     */
    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun firstStartRegistersAndKeepsTheAppIdAndALaterStartReusesIt() {
        val first = startApp()
        // Registration is asynchronous, so the start of the next activity shows it has finished.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(NavigationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val appId = first.appRegisterStorage.appId
        assertTrue(server.backend.registration.isKnown(appId))

        val later = startApp()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(NavigationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(appId, later.appRegisterStorage.appId)
        // Two starts, one registration: the second start sent none.
        assertEquals(1, server.backend.registration.count())
    }

    @Test
    fun anAppIdTheBackendDoesNotKnowIsRefusedAndAKnownOneRegistersAgain() {
        val entry = startApp()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val known = entry.appRegisterStorage.appId
        val errors = mutableListOf<Error>()
        var registered = 0
        // Counts successes and collects errors, so each call below can be waited on.
        val callback = object : RegisterDataService.RegisterCallback {
            override fun onRegistered() { registered++ }
            override fun onError(error: Error) { errors += error }
        }
        entry.registerDataService.registerAfterRegionChange(callback)
        waitUntil { registered == 1 }
        assertEquals(known, entry.appRegisterStorage.appId)

        // The name of the preferences file that holds the stored app id, built from the station's
        // legacy identifier.
        val preferences = "v0.6.04_state_" + entry.appRegisterStorage.station.legacyPrefIdentifier.idValue
        // commit() writes synchronously, so the next call already reads "unknown-id".
        app.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putString("appId", "unknown-id").commit()
        entry.registerDataService.registerAfterRegionChange(callback)
        waitUntil { errors.isNotEmpty() }
        assertTrue(errors.single() is ContentError)
        // Neither the repeat with the known id nor the refused one adds a registration.
        assertEquals(1, server.backend.registration.count())
    }

    @Test
    fun withoutAConnectionTheRetryDialogIsShown() {
        // Port 0 picks any free port; stopping the backend right away leaves an address that
        // refuses connections.
        val closed = backend.Backend.start(0).also { it.stop() }
        server.pointAppAt(closed.baseUrl())
        startApp()
        waitUntil { latestDialog() != null }
        assertEquals(app.getString(R.string.connection_error_title), shadowOf(latestDialog()).title)
        // Without a connection the app stays on the launcher and opens no activity.
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }

    @Test
    fun aServerErrorEndsInTheRegistrationError() {
        // A path the backend does not serve, so registration gets an error reply rather than no
        // connection.
        server.pointAppAt(server.backend.baseUrl() + "missing/")
        startApp()
        waitUntil { latestDialog() != null }
        assertEquals(app.getString(R.string.registration_error_message), shadowOf(latestDialog()).message)
        assertTrue(shadowOf(app).nextStartedActivity == null)
    }
}
