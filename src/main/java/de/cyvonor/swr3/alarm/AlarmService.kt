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
import androidx.lifecycle.Observer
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

    /**
     * The stream keeps its last error, which LiveData hands to a new observer at once; only an
     * error after the alarm started counts.
     */
    private var errorBeforeAlarm: ExoEvent_Error? = null

    // Fall back to the jingle when the stream loses its connection
    private val errorObserver = Observer { event: ExoEvent_Error ->
        if (event.error is ConnectionError && event !== errorBeforeAlarm) {
            val swrPlayer = playerHandler.streamingMicroPlayer as StreamingPlayer
            swrPlayer.execute(PausePlayback(swrPlayer))
            alarmHandler.playJingle()
        }
    }

    // One observer instance, so a player that is set again does not add a second one.
    private val errorPlayerObserver = Observer { swrPlayer: AbstractPlayer ->
        (swrPlayer as? StreamingPlayer)?.errorLiveData?.observeForever(errorObserver)
    }

    // Started once, at the first known channel; later channel changes are the user's.
    private val channelObserver: Observer<ChannelApp?> = object : Observer<ChannelApp?> {
        override fun onChanged(channel: ChannelApp?) {
            if (channel != null) {
                Timber.w(false, "channel found - %s", channel)
                playerHandler.currentPlayerLiveData.removeObserver(channelPlayerObserver)
                (playerHandler.streamingMicroPlayer as StreamingPlayer).currentChannel.removeObserver(this)
                playerHandler.playLiveChannel(applicationContext, -1L, null)
            }
        }
    }

    private val channelPlayerObserver = Observer { player: AbstractPlayer ->
        if (player.type == PlayerType.STREAMING) {
            Timber.w(false, "observe channel")
            (player as StreamingPlayer).currentChannel.observeForever(channelObserver)
        }
    }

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
        // audio needs there; older versions have no type argument. The alarm notification id is reused, so
        // a repeat call replaces the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(
            NotificationChannelController.NOTIFICATION_ID_ALARM,
            createNotification(applicationContext),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        )
        else startForeground(NotificationChannelController.NOTIFICATION_ID_ALARM, createNotification(applicationContext))
    }

    private fun startStream() {
        val streamingCurrentPlayerLiveData = playerHandler.currentPlayerLiveData
        errorBeforeAlarm = (playerHandler.streamingMicroPlayer as StreamingPlayer).errorLiveData.value
        streamingCurrentPlayerLiveData.observeForever(errorPlayerObserver)

        // When no live channel is known yet, playback waits until the streaming player reports a
        // non-null channel, and starts the live channel once then.
        if (playerHandler.hasLiveChannel()) {
            Timber.w(false, "startStream on alarm with context: %s", TboApplication.appContext)
            playerHandler.playLiveChannel(applicationContext)
        } else {
            Timber.w(false, "observe player")
            playerHandler.currentPlayerLiveData.observeForever(channelPlayerObserver)
        }
    }

    /**
     * The observers of startStream go with the service, so the jingle no longer follows the
     * stream's errors once the alarm is stopped.
     */
    override fun onDestroy() {
        val streamingPlayer = playerHandler.streamingMicroPlayer as StreamingPlayer
        playerHandler.currentPlayerLiveData.removeObserver(errorPlayerObserver)
        playerHandler.currentPlayerLiveData.removeObserver(channelPlayerObserver)
        streamingPlayer.errorLiveData.removeObserver(errorObserver)
        streamingPlayer.currentChannel.removeObserver(channelObserver)
        super.onDestroy()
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

        return builder.build()
    }
}
