/*
 * Tests the media service and the Android Auto browser service against a live stream that the
 * app's own activities start under Robolectric. playLive builds MainActivity, follows the activity
 * it starts to NavigationActivity, takes the player handler from the worker fragment, plays live
 * and waits until the stream reports audio. Tests then act through notification actions, the
 * session callback or broadcasts. They check the stream's live data, the notification or the
 * backend session for the app id. The destroyed flag, shared between one test and release, keeps
 * onDestroy from running twice.
 */
package de.cyvonor.swr3.player.media

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.BrowseResult
import androidx.media.MediaBrowserServiceCompat
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.player.OnDemandPlayMode
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.StreamingPlayer
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import host.hostMediaService
import host.mediaSessionCallback
import host.pass
import host.passUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The media service as Android joins it to the playing live stream: its notification, its media
 * session (notification buttons, headset keys, lock screen controls), the noisy broadcast, and
 * the browser service that Android Auto connects to. Robolectric's session binder drops what a
 * controller sends, so the system's part, calling the session's callback, is done here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioDevice::class])
class MediaServiceTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var handler: PlayerHandler
    private lateinit var service: MediaService
    private lateinit var appId: String
    /**
     * The cast assumes the handler's streaming player is a StreamingPlayer.
     */
    private val stream get() = handler.streamingMicroPlayer as StreamingPlayer
    private val playing get() = stream.isPlayingAudio.value == true
    /**
     * Looked up by the app id read in playLive, so it is only usable after setup. It can be null,
     * which is why messages use session? and conditions use session!!.
     */
    private val session get() = server.backend.player.session(appId)

    @Before
    fun playLive() {
        // Called before any activity is built, so the players those activities create come after
        // it.
        forgetPlayerSingletons()
        // All boarding ids are stored as seen before MainActivity is built. The next lines expect
        // it to start an activity whose intent then builds NavigationActivity.
        SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
        val entry = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        passUntil { shadowOf(app).peekNextStartedActivity() != null }
        appId = entry.appRegisterStorage.appId
        // Taken through setup, pause and stop, so the tests run while the activity is stopped, not
        // resumed.
        val nav = Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(app).nextStartedActivity).setup().pause().stop().get()
        service = hostMediaService()
        handler = (nav.supportFragmentManager.findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG) as MainWorkerFragment).playerHandler
        handler.playLiveChannel(nav)
        passUntil { playing }
        // Robolectric only records service starts, so the intents queued while starting playback
        // are handed over here.
        deliverServiceStarts()
    }

    /**
     * Set by the test that calls onDestroy itself, so release skips a second call.
     */
    private var destroyed = false

    @After
    fun release() { if (!destroyed) handler.onDestroy() }

    /** Hands the media service the intents it was started with (the player's start, media buttons), as Android does. */
    private fun deliverServiceStarts() {
        // Drains the recorded service starts until nextStartedService returns null. Starts for
        // other services are consumed and dropped.
        generateSequence { shadowOf(app).nextStartedService }.filter { it.component?.className == MediaService::class.java.name }
            .forEach {
                service.onStartCommand(it, 0, 1)
                // A media button intent also goes to the session callback, the step the system
                // would take for a real key press.
                if (it.action == Intent.ACTION_MEDIA_BUTTON) mediaSessionCallback(service).onMediaButtonEvent(it)
            }
    }

    /**
     * Reads the notification posted with id 1.
     */
    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)

    /** Taps the notification's button [title]; its media button broadcast reaches the service. */
    private fun tap(title: String) {
        // Unwraps the action's pending intent and broadcasts the intent it wraps. first throws
        // NoSuchElementException if no action has this title.
        app.sendBroadcast(shadowOf(notification().actions.first { it.title == title }.actionIntent).savedIntent)
        // The broadcast leads to a service start, which is then delivered like the ones from
        // setup.
        passUntil { shadowOf(app).peekNextStartedService() != null }
        deliverServiceStarts()
    }

    /**
     * what builds the message lazily, only when passUntil throws IllegalStateException, and the
     * failure is rethrown as an AssertionError.
     */
    private fun check(what: () -> String, condition: () -> Boolean) =
        try { passUntil(condition = condition) } catch (e: IllegalStateException) { throw AssertionError(what(), e) }

    @Test
    fun theNotificationShowsTheCurrentTrackAndItsButtonsWork() {
        // The message uses safe calls because it is built only after a failure, when the
        // notification may be absent.
        check({ "title ${notification()?.extras?.getString(Notification.EXTRA_TITLE)} track ${stream.currentTrackData.value?.title} now ${stream.currentChannel.value?.trackNow?.value?.title}" }) {
            notification().extras.getString(Notification.EXTRA_TITLE) == stream.currentTrackData.value?.title
        }
        tap("Pause")
        passUntil { !playing }
        check({ "actions ${notification().actions.map { it.title }}" }) { notification().actions.any { it.title == "Play" } }
        tap("Play")
        passUntil { playing }
        tap("Shift Back")
        // One Shift Back tap must leave the backend session's shiftOffset at 60_000;
        // onSkipToPrevious in the next test must do the same.
        check({ "offset ${session?.shiftOffset}" }) { session!!.shiftOffset == 60_000L }
    }

    @Test
    fun lockScreenControlsShiftTheStreamThroughTheSession() {
        mediaSessionCallback(service).onSkipToPrevious()
        check({ "offset ${session?.shiftOffset}" }) { session!!.shiftOffset == 60_000L }
        mediaSessionCallback(service).onSkipToNext()
        // Skipping forward after one step back returns the offset to 0.
        passUntil { session!!.shiftOffset == 0L }
    }

    /** A pause keeps the session's actions to those of the stream's commands: at live there is nothing ahead to skip to. */
    @Test
    fun aStateChangeKeepsTheActionsOfTheCommands() {
        val published = mutableListOf<PlaybackStateCompat>()
        // Registered before the pause, so every state published from the pause on is collected.
        MediaControllerCompat(app, service.sessionToken).registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { published += state!! }
        })
        tap("Pause")
        passUntil { published.any { it.state == PlaybackStateCompat.STATE_PAUSED } }
        // Each state's actions are masked with ACTION_SKIP_TO_NEXT. The distinct results must be
        // exactly [0], so no collected state offered skipping forward.
        assertEquals(listOf(0L), published.map { it.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT }.distinct())
    }

    @Test
    fun unpluggedHeadphonesPause() {
        // The same broadcast Android sends when headphones are unplugged.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        passUntil { !playing }
    }

    /** The main screen's player, destroyed while it plays, lets go of the headphones' broadcast and of the service. */
    @Test
    fun aDestroyedPlayerLetsGoOfTheHeadphonesAndTheService() {
        // The count of unbound connections is taken first, so exactly one new unbinding is
        // checked.
        val unbound = shadowOf(app).unboundServiceConnections.size
        handler.onDestroy()
        destroyed = true
        // Sent after onDestroy, so the broadcast must no longer reach this player.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // Idling the main looper runs the queued work before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(unbound + 1, shadowOf(app).unboundServiceConnections.size)
    }

    /** A liked track in the notification stays there when the radio page refreshes the stream's meta data. */
    @Test
    fun theStreamsTrackDoesNotOverwriteAnotherPlayersNotification() {
        // The audio URL points at the test backend's base URL, so the liked track plays from
        // BackendRule's server.
        val liked = LikedTrackData(1, "liked-1", 0, server.backend.baseUrl() + "player/audio/md-1004.wav",
            0, Long.MAX_VALUE, "Titel 1", "Artist", "md-1004", "music")
        handler.playLikedTracks(listOf(liked), OnDemandPlayMode.ALL)
        val title = { notification().extras.getString(Notification.EXTRA_TITLE) }
        check({ "title ${title()}" }) { title() == "Titel 1" }
        // Refreshes the channel list's meta data. The 2000 pass gives any notification update time
        // to happen before the title is compared.
        service.streamApi.queryMetaForChannelList()
        pass(2000)
        assertEquals("Titel 1", title())
    }

    @Test
    fun anAndroidAutoClientBrowsesChannelsAndPodcastsAndPlaysFromThem() {
        // Maps this process's uid to the app's package before the browser connects.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        val browser = Robolectric.setupService(MediaBrowserService::class.java)
        // Binding to the browser component returns this instance's binder, so MediaBrowserCompat
        // talks to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaBrowserService::class.java),
            browser.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        var connected = false
        MediaBrowserCompat(app, ComponentName(app, MediaBrowserService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() { override fun onConnected() { connected = true } }, null).connect()
        passUntil { connected }
        // Loads one level of the browse tree, waiting until the result is sent, since sending may
        // come after onLoadChildren returns.
        fun children(parentId: String) = BrowseResult<List<MediaBrowserCompat.MediaItem>>().also {
            browser.onLoadChildren(parentId, it)
            passUntil { it.sent != null }
        }.sent!!
        val groups = children(browser.onGetRoot(app.packageName, Process.myUid(), null).rootId)
        // The "_group_show" id yields an empty list.
        assertEquals(emptyList<MediaBrowserCompat.MediaItem>(), children("_group_show"))
        val channels = children(groups[0].mediaId!!)
        // The first group must list every channel id of the channel model, in the same order.
        assertEquals(service.streamApi.channelModel.allChannels.map { it.id }, channels.map { it.mediaId })
        // Play requests go to the session callback, and the backend session must switch to the
        // chosen channel.
        mediaSessionCallback(service).onPlayFromMediaId("dasding-lautstark", null)
        passUntil { session!!.channelId == "dasding-lautstark" }

        val podcasts = children(groups[1].mediaId!!)
        val episodes = children(podcasts.first { it.description.title == "Comedy am Morgen" }.mediaId!!)
        assertEquals("Folge 2: Der Wecker", episodes[0].description.title)
        mediaSessionCallback(service).onPlayFromMediaId(episodes[0].mediaId, null)
        val player = { handler.currentPlayerLiveData.value as? UrlMicroPlayer }
        // Playback must reach an on-demand UrlMicroPlayer whose item is the episode with id 9001
        // and which is playing.
        passUntil { (player()?.audioItemData?.value as? ContentEntryAudio)?.id == 9001L && player()!!.isPlayingAudio.value == true }
    }
}
