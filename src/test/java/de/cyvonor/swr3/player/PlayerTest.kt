/*
 * Runs the player end to end as the app wires it. Each test registers through the main activity,
 * starts the navigation screen, sends it to the background and drives the PlayerHandler that
 * screen owns. It then checks the player's live data against the stream session the backend
 * records for this app id. The tests cover live play, pause, time shift, channel switches, news,
 * the sleep timer, session renewal, an on-demand playlist and refusals from the server. The
 * getters below are evaluated on each use, so they read the current player and session, and the
 * session is null while none is open.
 */
package de.cyvonor.swr3.player

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.impl.ContentError
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.player.cmds.other.ShiftCommand
import de.cyvonor.swr3.player.cmds.other.YbridCommand
import de.cyvonor.swr3.player.data.TrackListViewModel
import de.cyvonor.swr3.player.meta.YbridOrigin
import de.cyvonor.swr3.player.ybrid.YbridAction
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import host.hostMediaService
import host.pass
import host.passUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The player as the app joins it: the PlayerHandler of the started main screen, which then goes to
 * the background while the stream plays on, against the stand-in's stream sessions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioDevice::class])
class PlayerTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var nav: NavigationActivity
    private lateinit var handler: PlayerHandler
    private lateinit var appId: String
    private val stream get() = handler.streamingMicroPlayer as StreamingPlayer
    private val session get() = server.backend.player.session(appId)
    private val playing get() = stream.isPlayingAudio.value == true
    private val channels get() = ViewModelProvider(nav)[TrackListViewModel::class.java].streamApi.channelModel.allChannels

    @Before
    fun startApp() {
        // Player objects kept from an earlier test are dropped first, so this test gets a fresh
        // handler.
        forgetPlayerSingletons()
        // With every onboarding item marked as seen, the entry screen goes on to the navigation
        // screen without showing onboarding.
        SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
        val entry = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        passUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Read only after the navigation screen was started, once registration has produced the
        // app id that the backend's sessions are looked up by.
        appId = entry.appRegisterStorage.appId
        // The started intent is consumed, and the screen is set up, then paused and stopped, so
        // playback runs with the app in the background.
        nav = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(app).nextStartedActivity).setup().pause().stop().get()
        hostMediaService()
        // The handler belongs to the worker fragment found by its tag; if that fragment is
        // missing, the cast throws.
        handler = (nav.supportFragmentManager.findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG) as MainWorkerFragment).playerHandler
    }

    @After
    fun release() = handler.onDestroy()

    private fun playLive() {
        handler.playLiveChannel(nav)
        passUntil { playing }
    }

    /** The play/pause button of the mini and maxi player. */
    private fun playPause() = stream.playbackCommandData.value!!.createCommandClickListener(null).onClick(null)

    /**
     * Picks the first ybrid command with the given action from the current player's commands; if
     * there is none, the call throws.
     */
    private fun command(action: YbridAction) = stream.otherCommands.value!!.filterIsInstance<YbridCommand>().first { it.action == action }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun theLiveStreamPlaysPausesAndResumesWhereItPaused() {
        playLive()
        assertEquals(session!!.id, handler.streamingSessionLiveData.value!!.id)
        val position = stream.appPlayer.currentPosition
        pass(2000)
        // After 2000 of passed time the position must have moved by 500 to 2500, which shows that
        // playback really runs.
        assertTrue(stream.appPlayer.currentPosition - position in 500..2500)

        playPause()
        passUntil { !playing }
        pass(8000)
        playPause()
        passUntil { playing }
        // Eight seconds paused leave the stream about 8000 ms behind live, give or take 1500, so
        // resuming continues where it paused rather than at live.
        assertEquals(8000.0, session!!.shiftOffset.toDouble(), 1500.0)
        passUntil { stream.offsetLiveData.value?.isLive() == false }
    }

    @Test
    fun aChannelSwitchPlaysTheOtherChannel() {
        playLive()
        handler.playChannel(channels.first { it.id == "dasding-lautstark" }, nav)
        passUntil { stream.currentChannel.value?.id == "dasding-lautstark" }
        assertEquals("dasding-lautstark", session!!.channelId)
        // Playing is not enough on its own: the track data must also come from the new channel,
        // whose reference ids here start with md-2.
        passUntil { playing && stream.currentTrackData.value?.refMdId?.startsWith("md-2") == true }
    }

    @Test
    fun newsPlayInTheStreamAndTheTrackFollowsTheStreamsTitles() {
        playLive()
        val news = Gson().fromJson("""{"_id": "news-0700", "title": "Nachrichten"}""", ContentEntryAudio::class.java)
        handler.playNews(news, nav)
        pass(2500)
        // 2500 after the request the session still has no news, so the news is not inserted at
        // once; the next wait expects it to appear later.
        assertNull(session!!.newsId)
        passUntil { session!!.newsId == "news-0700" }
        passUntil { stream.currentTrackData.value?.title == "Radio Nachrichten" }
        assertTrue(playing)
    }

    @Test
    fun theStreamShiftsBackAndAheadJumpsToAPlayedTrackAndGoesBackToLive() {
        playLive()
        command(YbridAction.shiftOffsetBack).executeFromUiThread(nav, YbridOrigin.MAXI_BUTTON)
        passUntil { session!!.shiftOffset == 60_000L && stream.offsetLiveData.value?.isLive() == false }
        command(YbridAction.shiftOffsetAhead).executeFromUiThread(nav, YbridOrigin.MAXI_BUTTON)
        passUntil { session!!.shiftOffset == 0L && stream.offsetLiveData.value?.isLive() == true }

        // The oldest played track: the list is newest first.
        val track = stream.currentTrackListData.value!!.last()
        handler.playTrackItem(nav, track)
        passUntil { stream.offsetLiveData.value?.isAt(track.trackStart) == true }
        // The shift must equal the time since that track started, within 2000; for example, a
        // track started 10 minutes ago gives about 600000.
        assertEquals((System.currentTimeMillis() - track.trackStart).toDouble(), session!!.shiftOffset.toDouble(), 2000.0)

        handler.playLiveChannel(nav)
        passUntil { session!!.shiftOffset == 0L && stream.offsetLiveData.value?.isLive() == true }
        assertTrue(playing)
    }

    @Test
    fun theSleepTimerStopsPlaybackAndAStreamThatFailsLaterIsRetried() {
        playLive()
        handler.startSleepTimer(4000)
        pass(3500)
        assertTrue(playing)
        // The timer was 4000 and 3500 have passed, so the stream still plays; it must stop within
        // the bounded wait that follows.
        passUntil(1500) { !playing }
        passUntil { handler.sleepTime.value?.isSet == false }

        val stopped = session!!.id
        // Closing the backend sessions means the next live play needs a new session, whose id must
        // differ from the stopped one and match the backend's.
        server.backend.player.closeSessions()
        handler.playLiveChannel(nav)
        passUntil { playing }
        assertNotEquals(stopped, handler.streamingSessionLiveData.value!!.id)
        assertEquals(session!!.id, handler.streamingSessionLiveData.value!!.id)
    }

    @Test
    fun anOnDemandPlaylistPlaysItsItemsAndSkipsAhead() {
        fun liked(id: Long, refMdId: String) = LikedTrackData(id, "liked-$id", 0, server.backend.baseUrl() + "player/audio/$refMdId.wav",
            0, Long.MAX_VALUE, "Titel $id", "Artist", refMdId, "music")
        val tracks = listOf(liked(1, "md-1004"), liked(2, "md-1001"))
        handler.playLikedTracks(tracks, OnDemandPlayMode.ALL)
        val player = handler.currentPlayerLiveData.value as TrackUrlPlayer
        passUntil { player.isPlayingAudio.value == true }
        assertEquals(tracks[0], player.audioItemData.value)

        val ahead = player.otherCommands.value!!.filterIsInstance<ShiftCommand>().first { it.shiftType == ShiftCommand.ShiftType.Forwards_10 }
        // Four forward shifts move playback past the first item into the second one, which must
        // then play from near its start.
        repeat(4) { ahead.executeFromUiThread(nav, YbridOrigin.LOCK_SCREEN) }
        passUntil { player.audioItemData.value == tracks[1] }
        pass(1000)
        assertTrue(player.isPlayingAudio.value == true)
        assertTrue(player.currentPosition in 1..5000)
    }

    @Test
    fun refusalsOfTheServerAreMappedAsTheErrorFactorySays() {
        playLive()
        server.backend.player.closeSessions()
        val back = command(YbridAction.shiftOffsetBack)
        back.executeFromUiThread(nav, YbridOrigin.MAXI_BUTTON)
        // With the sessions closed, the shift is refused as a content error while a new session
        // opens, and no dialog appears.
        passUntil { back.get().value is ContentError && session != null }
        assertNull(latestDialog())

        handler.playChannel(channels.first { it.id == "dasding-stadion" }, nav)
        passUntil { latestDialog() != null }
        // The other channel is refused with the geo-blocking dialog, and the session stays on the
        // channel it had.
        assertEquals(app.getString(R.string.geo_blocking_dialog_title), shadowOf(latestDialog()).title)
        assertEquals("dasding", session!!.channelId)
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // No build can reach this minimum, so the next command ends in the app-update dialog.
        server.backend.player.minimumBuild = Int.MAX_VALUE
        back.executeFromUiThread(nav, YbridOrigin.MAXI_BUTTON)
        passUntil { shadowOf(latestDialog()).title == app.getString(R.string.app_update_dialog_title) }
    }
}
