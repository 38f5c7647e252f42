package de.cyvonor.swr3.player.cmds

import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.interfaces.player.PlayerCommand
import de.cyvonor.swr3.player.MaxiPlayerFragment
import de.cyvonor.swr3.player.cmds.other.GoogleCastCommand
import de.cyvonor.swr3.player.cmds.other.SleeptimerCommand
import de.cyvonor.swr3.player.cmds.ui.CommandContextDialog
import de.cyvonor.swr3.player.cmds.ui.SleeptimerFragment
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerCommandsTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var nav: NavigationActivity
    private lateinit var maxi: MaxiPlayerFragment

    /** Registers, starts the navigation and opens the maxi player from the mini player. */
    @Before
    fun openMaxiPlayer() {
        SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        nav = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        nav.findViewById<android.view.View>(R.id.activity_navigation_miniPlayerView).performClick()
        waitUntil { nav.supportFragmentManager.findFragmentByTag("maxi_player_fragment_tag")?.isResumed == true }
        maxi = nav.supportFragmentManager.findFragmentByTag("maxi_player_fragment_tag") as MaxiPlayerFragment
    }

    /** The media router of the cast button is process-wide; the next test's app starts without it. */
    @After
    fun resetMediaRouter() = MediaRouter.resetGlobalRouter()

    private val commands get() = maxi.playerHandler.currentPlayerLiveData.value!!.otherCommands.value!!
    private val row get() = maxi.requireView().findViewById<LinearLayout>(R.id.ybrid_commands_container_linearLayout)

    /** Taps the command's button, or with more than four commands opens the menu and taps its item there. */
    private fun tap(command: PlayerCommand) {
        val index = commands.indexOf(command)
        if (commands.size <= 4 || index < 3) {
            row.getChildAt(index).performClick()
        } else {
            row.getChildAt(3).performClick()
            waitUntil { dialog()?.isResumed == true }
            dialog()!!.requireView().findViewById<LinearLayout>(R.id.view_command_context_dialog_container).getChildAt(index - 3).performClick()
        }
        waitUntil { true }
    }

    private fun dialog() = maxi.childFragmentManager.fragments.filterIsInstance<CommandContextDialog>().firstOrNull()

    @Test
    fun castOpensTheRouteChooser() {
        tap(commands.first { it is GoogleCastCommand })
        assertNotNull(nav.supportFragmentManager.findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment"))
    }

    @Test
    fun theSleepTimerCommandOpensItsScreenWhichSetsAndCancelsTheTimer() {
        tap(commands.first { it is SleeptimerCommand })
        val screen = { nav.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SleeptimerFragment>().firstOrNull() }
        waitUntil { screen()?.isResumed == true }
        val view = screen()!!.requireView()
        val button = view.findViewById<android.view.View>(R.id.fragment_sleeptimer_button)
        val buttonText = view.findViewById<TextView>(R.id.fragment_sleeptimer_button_text)
        val remaining = view.findViewById<TextView>(R.id.fragment_sleeptimer_time_remaining)
        val sleepTime = maxi.playerHandler.sleepTime

        button.performClick()
        waitUntil { sleepTime.value!!.isSet }
        assertEquals(5 * 60_000L, sleepTime.value!!.remainingTime)
        assertEquals(app.getString(R.string.sleeptimer_reset), buttonText.text)
        assertEquals(android.view.View.GONE, view.findViewById<NumberPicker>(R.id.fragment_sleeptimer_picker).visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(3 * 60_000L - 2_000L + 2 * 60_000L, sleepTime.value!!.remainingTime)
        assertEquals(de.cyvonor.android.impl.DayTimeUtils.formatDuration(sleepTime.value!!.remainingTime, false), remaining.text)

        button.performClick()
        waitUntil { !sleepTime.value!!.isSet }
        assertEquals(app.getString(R.string.sleeptimer_start), buttonText.text)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertFalse(sleepTime.value!!.isSet)
    }
}
