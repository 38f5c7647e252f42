package de.cyvonor.swr3.testing

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import backend.Backend
import de.cyvonor.swr3.interfaces.api.ApiServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in on a free port for each test and points the app's API setting at it.
 * Robolectric's clock, which the app reads, is set to the real time, as on a device.
 */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        // Robolectric's clock starts at a fixed time; setting it to now gives the app a real
        // wall-clock time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Port 0 lets the system pick a free port, so concurrent runs never clash.
        backend = Backend.start(0)
        pointAppAt(backend.baseUrl())
    }

    override fun after() = backend.stop()

    /** Sets the app's API environment to [baseUrl]. */
    fun pointAppAt(baseUrl: String) {
        // commit, not apply, so both URLs are written before the app reads them; API and images go
        // to the same server.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiServer.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ApiServer.KEY_BASE_URL, baseUrl)
            .putString(ApiServer.KEY_IMAGE_BASE_URL, baseUrl)
            .commit()
    }
}

/** Runs the main looper until [condition] holds, while the network threads answer. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The wall clock, not Robolectric's, bounds the wait, because network threads run in real
    // time.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // The looper is run before the first check, so waitUntil { true } simply runs the posted
        // main-thread work once.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "not reached within $timeoutMs ms" }
        // The sleep gives network threads time to answer between rounds.
        Thread.sleep(10)
    }
}
