/*
 * Owns the media session: onCreate injects dependencies, builds the session, attaches it to the
 * cast player through a MediaSessionConnector, and installs a MediaControlCallback. The callback
 * reports changes back through four function references. Three of them feed the session and the
 * player notification. The fourth can swap the connector's player. onStartCommand passes
 * media-button intents to the session and keeps the service in the foreground. Binding returns a
 * binder that exposes the service itself, so clients can read sessionToken.
 */
package de.cyvonor.swr3.player.media

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.content.ContentRepository
import de.cyvonor.swr3.interfaces.player.PlayerCommand
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer
import de.cyvonor.swr3.notification.MediaNotificationController
import de.cyvonor.swr3.notification.NotificationChannelController
import de.cyvonor.swr3.notification.WrappedPlaybackState
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.meta.stream.StreamApi
import de.cyvonor.swr3.player.meta.stream.StreamingSessionType
import javax.inject.Inject
import timber.log.Timber

class MediaService : Service() {

    @Inject
    lateinit var appPlayer: AppPlayer

    @Inject
    lateinit var contentRepository: ContentRepository

    @Inject
    lateinit var streamApi: StreamApi

    @Inject
    lateinit var playerHandler: PlayerHandler

    private lateinit var mediaNotificationController: MediaNotificationController
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var mediaCallback: MediaControlCallback

    /**
     * Evaluated on first read and cached afterwards. Reading it before onCreate has assigned
     * mediaSession throws, because the lateinit field is still unset.
     */
    val sessionToken by lazy { mediaSession.sessionToken }

    override fun onCreate() {
        super.onCreate()
        // Must run before the lines below that read appPlayer, playerHandler, streamApi and
        // contentRepository; an unset lateinit field throws on access.
        DaggerWrapper.inject(this)
        mediaSession = MediaSessionCompat(this, javaClass.name)
        mediaNotificationController = MediaNotificationController(this, mediaSession)
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        // The connector starts on the cast player. setAppPlayer can only ever replace it with
        // another CastPlayer.
        mediaSessionConnector.setPlayer(appPlayer.castPlayer)
        // The setters are passed as function references, so the callback drives session and
        // notification updates without knowing the service.
        mediaCallback = MediaControlCallback(
            appPlayer = appPlayer,
            playerHandler = playerHandler,
            streamApi = streamApi,
            contentRepo = contentRepository,
            context = this,
            onStateChange = ::setPlaybackState,
            onMetadataChange = ::setMetadata,
            onCommandChange = ::setCommands,
            onPlayerChange = ::setAppPlayer
        )
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.setCallback(mediaCallback)
        // Seeds the session before any callback update. It advertises the supported actions and
        // takes the state from the callback, with position 0, speed 1 and the current
        // elapsed-realtime timestamp as the base for position extrapolation.
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder().setActions(
                PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_PLAY_PAUSE
                        or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        or PlaybackStateCompat.ACTION_FAST_FORWARD
                        or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            ).setState(
                mediaCallback.getPlaybackState(),
                0L,
                1f,
                SystemClock.elapsedRealtime()
            ).build()
        )
        mediaSession.isActive = true
        // Runs once per service creation, not per start command.
        streamApi.triggerQuery(StreamingSessionType.PlayerStart)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is cleaned up while the session it serves is still alive; the session is
        // released only afterwards.
        mediaCallback.onDestroy()
        mediaSession.release()
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder {
        return MediaServiceBinder()
    }

    inner class MediaServiceBinder : Binder() {
        val service: MediaService
            get() = this@MediaService
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand ${intent?.action}")
        // MediaButtonReceiver.handleIntent ignores null intents and actions other than a media
        // button. A plain start therefore only reaches startForegroundCustom.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        // Called on every start command, so each start re-posts the player notification as the
        // foreground notification.
        startForegroundCustom()
        return super.onStartCommand(intent, flags, startId)
    }

    fun startForegroundCustom() {
        // The player's notification id is shared with the updateNotification calls below so they
        // replace this notification instead of adding another.
        startForeground(
            NotificationChannelController.NOTIFICATION_ID_PLAYER,
            mediaNotificationController.playerNotification
        )
    }

    internal fun setPlaybackState(wrappedPlaybackState: WrappedPlaybackState) {
        mediaSession.setPlaybackState(wrappedPlaybackState.playbackState)
        mediaNotificationController.updateNotification(
            NotificationChannelController.NOTIFICATION_ID_PLAYER,
            wrappedPlaybackState
        )
    }

    internal fun setMetadata(metadataCompat: MediaMetadataCompat) {
        mediaSession.setMetadata(metadataCompat)
        mediaNotificationController.updateNotification(
            NotificationChannelController.NOTIFICATION_ID_PLAYER,
            metadataCompat
        )
    }

    /**
     * Only the notification reflects the command list; the session's playback state and actions
     * stay as they are.
     */
    internal fun setCommands(commands: List<PlayerCommand>) {
        mediaNotificationController.updateNotification(
            NotificationChannelController.NOTIFICATION_ID_PLAYER,
            commands
        )
    }

    /**
     * Players that are not CastPlayer instances are ignored, so the connector keeps whatever
     * player it had before.
     */
    private fun setAppPlayer(player: Player) {
        if (player is CastPlayer) {
            mediaSessionConnector.setPlayer(player)
        }
    }
}
