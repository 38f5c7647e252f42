/*
 * Robolectric tests of TooltipManager's stored foreground time and of the tooltip overlay on the
 * radio page. Both tests call runStartupProvider first, then work on the preferences named by
 * TooltipManager.STORAGE_NAME. The first test measures how much foreground time one session adds
 * and checks the done flag a mini player tap sets. The second sets the usage time to the limit,
 * steps through the overlay, and checks that a later start does not open it again.
 */
package de.cyvonor.swr3.tooltips

import android.content.Context
import android.os.Looper
import android.view.View
import de.cyvonor.swr3.app_implementation.common.R
import android.widget.TextView
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.pageList
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import host.runStartupProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TooltipTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appUsageTimeAddsUpAndATappedMiniPlayerMarksItsTooltipDone() {
        runStartupProvider()
        val storage = app.getSharedPreferences(TooltipManager.STORAGE_NAME, Context.MODE_PRIVATE)
        // Read before the app starts so the check at the end measures only this session's gain.
        val used = storage.getLong(TooltipManager.KEY_FOREGROUND_TIME, 0L)
        val navigation = startNavigation()
        pageList(navigation.get(), HomePage.RADIO)
        assertNull(navigation.get().supportFragmentManager.findFragmentByTag(TooltipsFragment.TAG))

        navigation.get().findViewById<View>(R.id.activity_navigation_miniPlayerView).performClick()
        // The flag is checked right after the click, with no looper run in between.
        assertTrue(storage.getBoolean(TooltipManager.Tooltip.MINIPLAYER.storageKey, false))

        // Advances the looper clock by 90 s while the activity is in front; pause and stop then
        // end the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        navigation.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // For example, with used = 0 the stored time must be at least 90 000 ms after 90 s in
        // front.
        assertTrue(storage.getLong(TooltipManager.KEY_FOREGROUND_TIME, 0L) >= used + 90_000)
    }

    @Test
    fun pastTheUsageLimitTheRadioPageOpensItsTooltipsOnceUntilTheyAreDone() {
        runStartupProvider()
        val storage = app.getSharedPreferences(TooltipManager.STORAGE_NAME, Context.MODE_PRIVATE)
        // commit writes at once, so the limit is already stored when startNavigation starts the
        // app.
        storage.edit().putLong(TooltipManager.KEY_FOREGROUND_TIME, TooltipManager.APP_USAGE_LIMIT).commit()
        val home = startNavigation().get()
        pageList(home, HomePage.RADIO)
        // The tooltips fragment appears later than the page list, so the test waits for its view.
        waitUntil { home.supportFragmentManager.findFragmentByTag(TooltipsFragment.TAG)?.view != null }
        val button = home.findViewById<TextView>(R.id.fragment_tooltips_button_text)

        // The first tap turns "Weiter" into "Fertig"; the second tap closes the overlay.
        assertEquals("Weiter", button.text.toString())
        button.performClick()
        assertEquals("Fertig", button.text.toString())
        button.performClick()
        waitUntil { home.supportFragmentManager.findFragmentByTag(TooltipsFragment.TAG) == null }
        assertTrue(storage.getBoolean(TooltipManager.Tooltip.LIKE_SONG.storageKey, false))
        assertTrue(storage.getBoolean(TooltipManager.Tooltip.MINIPLAYER.storageKey, false))

        // A second start in the same test shares the stored done flags with the first.
        val again = startNavigation().get()
        pageList(again, HomePage.RADIO)
        // Runs every pending task, so the tooltips' absence does not just mean they have not been
        // added yet.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(again.supportFragmentManager.findFragmentByTag(TooltipsFragment.TAG))
    }
}
