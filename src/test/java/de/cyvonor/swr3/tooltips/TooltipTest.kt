package de.cyvonor.swr3.tooltips

import android.content.Context
import android.os.Looper
import android.view.View
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.startNavigation
import host.runStartupProvider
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
        val used = storage.getLong(TooltipManager.KEY_FOREGROUND_TIME, 0L)
        val navigation = startNavigation()

        navigation.get().findViewById<View>(R.id.activity_navigation_miniPlayerView).performClick()
        assertTrue(storage.getBoolean(TooltipManager.Tooltip.MINIPLAYER.storageKey, false))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        navigation.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(storage.getLong(TooltipManager.KEY_FOREGROUND_TIME, 0L) >= used + 90_000)
    }
}
