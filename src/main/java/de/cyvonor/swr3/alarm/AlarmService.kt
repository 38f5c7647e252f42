package de.cyvonor.swr3.alarm

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.emoji.text.EmojiCompat

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError
import de.cyvonor.swr3.ccc.utils.NetworkUtils
import de.cyvonor.swr3.channels.ChannelApp
import de.cyvonor.swr3.notification.NotificationChannelController
import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.PlayerType
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.cmds.playback.PausePlayback
import de.cyvonor.swr3.player.exo.ExoEvent_Error
import de.cyvonor.swr3.tracking.TrackingAnalytics

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class AlarmService : Service() {

    @Inject
    lateinit var alarmHandler: AlarmHandler
    @Inject
    lateinit var playerHandler: PlayerHandler

    override fun onCreate() {
        super.onCreate()
        DaggerWrapper.inject(this)

        Timber.w(false, "onCreate()")
        NotificationChannelController.init(this)
        // Called before any playback starts because a service started as a foreground service must
        // enter the foreground soon or the system stops it.
        startForegroundCustom()
        // Without a network the stream cannot play, so the offline jingle sounds instead.
        if (NetworkUtils.hasNetwork(applicationContext)) {
            startStream()
        } else {
            alarmHandler.playJingle()
        }
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        Timber.w(false, "onBind")
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated on every start command so each startForegroundService call is matched by a
        // startForeground call, even when onCreate already ran.
        startForegroundCustom()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startForegroundCustom() {
        // Android Q and later get the media-playback foreground type, which a service playing
        // audio needs there; older versions have no type argument. Notification id 3 is reused, so
        // a repeat call replaces the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(
            3,
            createNotification(applicationContext),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        )
        else startForeground(3, createNotification(applicationContext))
    }

    private fun startStream() {
        val streamingCurrentPlayerLiveData = playerHandler.currentPlayerLiveData
        // Fall back to the jingle when the stream loses its connection
        streamingCurrentPlayerLiveData.observeForever { swrPlayer: AbstractPlayer ->
            (swrPlayer as? StreamingPlayer)?.errorLiveData?.observeForever { event: ExoEvent_Error ->
                if (event.error is ConnectionError) {
                    (swrPlayer as StreamingPlayer).execute(PausePlayback(swrPlayer))
                    alarmHandler.playJingle()
                }
            }
        }

        // When no live channel is known yet, playback waits until the streaming player reports a
        // non-null channel. That observer is never removed, so each later channel change starts
        // the live channel again.
        if (playerHandler.hasLiveChannel()) {
            Timber.w(false, "startStream on alarm with context: %s", TboApplication.appContext)
            playerHandler.playLiveChannel(applicationContext)
        } else {
            Timber.w(false, "observe player")
            playerHandler.currentPlayerLiveData.observeForever { player: AbstractPlayer ->
                if (player.type == PlayerType.STREAMING) {
                    Timber.w(false, "observe channel")
                    (player as StreamingPlayer).currentChannel.observeForever { channel: ChannelApp? ->
                        if (channel != null) {
                            Timber.w(false, "channel found - %s", channel)
                            playerHandler.playLiveChannel(applicationContext, -1L, null)
                        }
                    }
                }
            }
        }
    }

    fun createNotification(context: Context): Notification {
        Timber.w(false, "createNotification on alarm")
        NotificationChannelController.init(context)

        val builder = NotificationCompat.Builder(context, "channel_id_alarm")
        builder.setSmallIcon(
            context.resources.getIdentifier(
                context.getString(R.string.notification_small_icon),
                "drawable",
                context.packageName
            )
        )
        // The title is always set by the finally block, overwriting the emoji-processed title set
        // here. EmojiCompat.get() throws IllegalStateException when EmojiCompat was never
        // initialised; that case is only logged.
        try
        {
            builder.setContentTitle(EmojiCompat.get().process(NotificationChannelController.getStationAlarmTitle()))
        }
        catch (e: IllegalStateException)
        {
            TrackingAnalytics.logError(e)
        }
        finally
        {
            builder.setContentTitle(NotificationChannelController.getStationAlarmTitle())
        }
        builder.setAutoCancel(true)

        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with request code 0.
        val intent = PendingIntent.getActivity(
            context, 0,
            Intent(context, AlarmActiveActivity::class.java)
                .putExtra("ALARM_RECEIVED", ""), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(intent)

        val notification = builder.build()
        return notification
    }
}
