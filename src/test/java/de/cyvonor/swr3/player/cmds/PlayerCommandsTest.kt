/*
 * Opens the maxi player from the mini player of a freshly registered app and exercises its command
 * row. The tests cover the overflow menu surviving recreation, casting, sharing the current track,
 * dragging the audio wave to shift the live stream, and the sleep-timer screen. The tap helper
 * decides whether a command sits in the row or in the menu. The commands and row getters are
 * evaluated anew on each use, so they follow the current player and view. The process-wide media
 * router is reset before and after every test.
 */
package de.cyvonor.swr3.player.cmds

import android.content.Intent
import android.widget.LinearLayout
import android.view.MotionEvent
import android.widget.ScrollView
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.ui.scrubbar.view.ScrubBarView
import host.AudioDevice
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import host.hostMediaService
import host.pass
import host.passUntil
import org.robolectric.annotation.Config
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
import de.cyvonor.swr3.player.cmds.other.SharingCommand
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
@Config(shadows = [AudioDevice::class])
class PlayerCommandsTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var navController: org.robolectric.android.controller.ActivityController<NavigationActivity>
    private lateinit var nav: NavigationActivity
    private lateinit var maxi: MaxiPlayerFragment
    private lateinit var appId: String

    /**
     * Registers, starts the navigation and opens the maxi player from the mini player. The cast
     * button's media router is process-wide: one left by an earlier test's app (any that opened the
     * maxi player) is forgotten, as in a new process.
     */
    @Before
    fun openMaxiPlayer() {
        // Reflection is needed because the field is private and static; null is passed as the
        // receiver because the field is static.
        MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
        forgetPlayerSingletons()
        SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
        val entry = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The app id once the registration is through, as it then starts the navigation.
        appId = entry.appRegisterStorage.appId
        // The started intent is taken off the queue and the navigation screen is set up; the
        // controller is kept so that one test can recreate the screen.
        navController = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        nav = navController.get()
        hostMediaService()
        nav.findViewById<android.view.View>(R.id.activity_navigation_miniPlayerView).performClick()
        // Waits until the fragment under this tag is resumed, so its view and command row exist
        // when tests read them.
        waitUntil { nav.supportFragmentManager.findFragmentByTag("maxi_player_fragment_tag")?.isResumed == true }
        maxi = nav.supportFragmentManager.findFragmentByTag("maxi_player_fragment_tag") as MaxiPlayerFragment
    }

    /** The test's own media router is released; the next test's app starts without it. */
    @After
    fun resetMediaRouter() = MediaRouter.resetGlobalRouter()

    private val commands get() = maxi.playerHandler.currentPlayerLiveData.value!!.otherCommands.value!!
    private val row get() = maxi.requireView().findViewById<LinearLayout>(R.id.ybrid_commands_container_linearLayout)

    /** Taps the command's button, or with more than four commands opens the menu and taps its item there. */
    private fun tap(command: PlayerCommand) {
        val index = commands.indexOf(command)
        // With four commands or fewer, each has its own button; with more, the first three do and
        // the fourth slot opens the menu. For example, with six commands, index 4 taps slot 3 and
        // then the menu's item 1.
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

    /** The command menu, open while the screen turns, is made again with the new screen. */
    @Test
    fun theCommandMenuSurvivesTheScreenBeingRecreated() {
        // Slot 3 opens the menu here, which relies on the player having more than four commands.
        row.getChildAt(3).performClick()
        waitUntil { dialog()?.isResumed == true }
        navController.recreate()
        waitUntil { true }
        // After recreation the dialog is searched among the children of the new activity's
        // fragments.
        assertTrue(navController.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is CommandContextDialog })
    }

    @Test
    fun castOpensTheRouteChooser() {
        tap(commands.first { it is GoogleCastCommand })
        // The chooser is found by the support library's fragment tag for the route chooser dialog.
        assertNotNull(nav.supportFragmentManager.findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment"))
    }

    @Test
    fun theShareCommandSharesTheCurrentTrack() {
        waitUntil { maxi.playerHandler.streamingMicroPlayer.currentTrackData.value != null }
        val track = maxi.playerHandler.streamingMicroPlayer.currentTrackData.value!!
        tap(commands.first { it is SharingCommand })
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is artist and title, then the track link built from the backend's base
        // URL and the track's reference id.
        assertEquals("${track.artist} - ${track.title}\n${server.backend.baseUrl()}track/${track.refMdId}", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Drags the wave to [y] and lets go; returns the time the wave shows there. */
    private fun dragWave(y: (Int) -> Int): Long {
        val scrubBar = maxi.requireView().findViewById<ScrubBarView>(R.id.maxiplayer_scrubbar)
        val scroll = scrubBar.findViewById<ScrollView>(R.id.scrubbar_scrollview)
        // Each touch is at (10, 10) at time zero; only down and up are sent, and the scroll
        // between them is set directly.
        fun touch(action: Int) = scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        touch(MotionEvent.ACTION_DOWN)
        // The lambda gets the height of the scroll content and returns the target offset; for
        // example, half of it lands in the middle.
        scroll.scrollTo(0, y(scroll.getChildAt(0).height))
        touch(MotionEvent.ACTION_UP)
        pass(1500)
        return scrubBar.waveTimeLiveData.value!!
    }

    @Test
    fun draggingTheWaveJumpsBackInTheLiveStream() {
        val handler = maxi.playerHandler
        val stream = handler.streamingMicroPlayer as StreamingPlayer
        handler.playLiveChannel(nav)
        // Dragging needs the wave data loaded as well as audio playing.
        passUntil { stream.isPlayingAudio.value == true && stream.audioWaveLiveData.value != null }
        pass(1000)
        val time = dragWave { it / 2 }
        val session = { server.backend.player.session(appId)!! }
        // The shift must match how far the wave time lies behind now, within 5000; for example, a
        // wave time 120000 ms ago needs an offset between 115000 and 125000.
        passUntil { kotlin.math.abs(System.currentTimeMillis() - time - session().shiftOffset) < 5000 }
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
        // Starting the timer sets five minutes, in ms, switches the button text to reset and hides
        // the picker.
        assertEquals(5 * 60_000L, sleepTime.value!!.remainingTime)
        assertEquals(app.getString(R.string.sleeptimer_reset), buttonText.text)
        assertEquals(android.view.View.GONE, view.findViewById<NumberPicker>(R.id.fragment_sleeptimer_picker).visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // Two seconds of main-looper time later, five minutes less 2000 remain: 298000 ms.
        assertEquals(3 * 60_000L - 2_000L + 2 * 60_000L, sleepTime.value!!.remainingTime)
        // The remaining-time text must match the formatter's output for the same value.
        assertEquals(de.cyvonor.android.impl.DayTimeUtils.formatDuration(sleepTime.value!!.remainingTime, false), remaining.text)

        button.performClick()
        waitUntil { !sleepTime.value!!.isSet }
        assertEquals(app.getString(R.string.sleeptimer_start), buttonText.text)
        // Idling on after cancelling checks that no pending tick sets the timer again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertFalse(sleepTime.value!!.isSet)
    }
}
