package de.cyvonor.swr3.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Action
import androidx.media.app.NotificationCompat.MediaStyle

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.interfaces.player.PlayerCommand
import de.cyvonor.swr3.player.PlayerType

/**
 * Owns one NotificationCompat.Builder that every updateNotification overload mutates in place and
 * rebuilds, so title, icon and actions persist between calls.
 */
class MediaNotificationController(private val context: Context, private val mediaSessionCompat: MediaSessionCompat) {

    companion object {
        /**
         * Index of the play/pause action when the layout has only play/pause, as in the non-ybrid
         * stream layout.
         */
        private const val ACTION_POS_PLAY_PAUSE_NO_YBRID = 0

        /**
         * Index of the play/pause action in the ybrid stream layout and in
         * progressiveButtonLayout, where one action precedes it.
         */
        private const val ACTION_POS_PLAY_PAUSE = 1
    }

    // NotificationManager needed to update the Notification
    private val notificationManager: NotificationManager

    // Actions of the different Notifications
    private val streamButtonLayout: MutableList<Action>  = when (TboApplication.instance.ybridFeature) {
        // Mutable because updateNotification writes the current play or pause action into it, so
        // the next command-driven rebuild shows the right toggle.
        true -> mutableListOf(
            MediaControls.Notification.shiftBackActionStream,
            MediaControls.Notification.playAction,
            MediaControls.Notification.switchSongAction,
            MediaControls.Notification.shiftAheadActionStream
        )
        false -> mutableListOf(MediaControls.Notification.playAction)
    }

    /**
     * Read-only; play/pause at index 1 is swapped in builder.mActions only, never in this list.
     */
    private val progressiveButtonLayout: List<Action>  = listOf(
        MediaControls.Notification.skipBackActionStream,
        MediaControls.Notification.playAction,
        MediaControls.Notification.skipForwardActionStream
    )

    // Builder for the Stream Notification
    private val builder: NotificationCompat.Builder

    // Notification for the Stream, always built from the current state of the builder
    var playerNotification: Notification
        get() {
            // Each read builds a fresh Notification from the builder as it is now, so later
            // updates are reflected.
            return builder.build()
        }

    init {
        // Ensure Channels are configured
        NotificationChannelController.init(context)
        // Get the NotificationManager
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Create the PlayerNotification
        builder = createDefaultPlayerNotificationBuilder()
        // Fails unless the getter can serve a value; the assignment has no effect on later reads.
        playerNotification = builder.build()
    }

    // Creates a default Builder for a player notification. To change the Actions
    // directly change mActions of the Builder when it is returned
    private fun createDefaultPlayerNotificationBuilder(): NotificationCompat.Builder {
        // Use the station specific small icon, or the default small icon as fallback
        val smallIcon: Int = when (val appContext = TboApplication.appContext) {
            is TboApplication -> context.resources.getIdentifier(
                context.getString(R.string.notification_small_icon, appContext.stationName),
                "drawable",
                context.packageName
            )
            else -> R.drawable.ic_statusbar
        }

        // Create Notification
        return NotificationCompat.Builder(context, NotificationChannelController.CHANNEL_ID_PLAYER)
            // Add the default Actions to the Notification
            .addAction(MediaControls.Notification.shiftBackActionStream)
            .addAction(MediaControls.Notification.playAction)
            .addAction(MediaControls.Notification.shiftAheadActionStream)
            .addAction(MediaControls.Notification.switchSongAction)
            // Set the style
            .setStyle(
                MediaStyle()
                    .setMediaSession(mediaSessionCompat.sessionToken)
            )
            .setContentIntent( // Start NavigationActivity when tapping on the Notification/Image
                PendingIntent.getActivity(
                    context, 0,
                    Intent(context, NavigationActivity::class.java).also { notificationIntent ->
                        notificationIntent.action = Intent.ACTION_MAIN
                        // ACTION_MAIN with CATEGORY_LAUNCHER matches a launcher start, so tapping
                        // brings up NavigationActivity as the app entry.
                        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setNotificationSilent()
            .setColor(context.getColor(R.color.primary))
            .setSmallIcon(smallIcon)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setContentTitle("Album")
            .setContentText("Artist")
    }

    /**
     * Rebuilds the actions for the player type, then swaps the play/pause action to match the
     * playback state. A null playerType keeps the current actions but still swaps the play/pause one.
     */
    fun updateNotification(notificationId: Int, wrappedPlaybackState: WrappedPlaybackState) {

        // Determine which buttons should be used or added based on the current PlayerType
        wrappedPlaybackState.playerType?.let {
            // Clearing before addAll keeps a switch between player types from stacking layouts.
            when (it) {
                PlayerType.STREAMING -> {
                    builder.mActions.clear()
                    builder.mActions.addAll(streamButtonLayout)
                }
                PlayerType.FILE,
                PlayerType.TRACK -> {
                    builder.mActions.clear()
                    builder.mActions.addAll(progressiveButtonLayout)
                }
            }
        }

        // The play/pause action is looked up in the current actions, as a null playerType keeps a
        // layout that a command update may have shortened. Example: FILE or TRACK gives index 1
        // (skip back, play, skip forward); STREAMING without ybrid gives index 0.
        val playButtonPos = builder.mActions.indexOfFirst {
            it == MediaControls.Notification.playAction || it == MediaControls.Notification.pauseAction
        }

        // Remove the play/pause Action from the Notification
        builder.mActions.removeAt(playButtonPos)

        // Check if the current PlaybackState sets to play or pause and replace the removed button
        val streamPos = if (TboApplication.instance.ybridFeature) ACTION_POS_PLAY_PAUSE else ACTION_POS_PLAY_PAUSE_NO_YBRID
        // The replacement goes back at the same index, so the number and order of the actions stay
        // the same.
        if (wrappedPlaybackState.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            builder.mActions.add(playButtonPos, MediaControls.Notification.pauseAction)
            // streamPos follows only the ybrid flag, which matches the stream layout's play/pause
            // index whatever the player type.
            streamButtonLayout[streamPos] = MediaControls.Notification.pauseAction
        } else {
            builder.mActions.add(playButtonPos, MediaControls.Notification.playAction)
            streamButtonLayout[streamPos] = MediaControls.Notification.playAction
        }
        // update the Notification, only if it is currently shown; the builder keeps the state for
        // the notification that startForegroundCustom shows later
        notificationManager.activeNotifications.find { it.id == notificationId } ?: return
        notificationManager.notify(notificationId, builder.build())


    }

    /**
     * Starts from the stream layout and drops every action whose command is not explicitly
     * enabled; a null state counts as disabled.
     */
    fun updateNotification(notificationId: Int, commandList: List<PlayerCommand?>) {
        val newButtonLayout = streamButtonLayout.toMutableList()
        for(cmd in commandList) {
            // Null commands and commands without a notification action are skipped and change
            // nothing.
            val action = cmd?.notificationAction ?: continue
            if(action in newButtonLayout && cmd.isEnabled.value?.isEnabled != true) {
                newButtonLayout.remove(action)
            }
        }

        // Replaces all actions, so any progressive layout set before is lost; this overload always
        // shows stream controls.
        builder.mActions.clear()
        builder.mActions.addAll(newButtonLayout)
        // update the Notification, only if it is currently shown; the builder keeps the state for
        // the notification that startForegroundCustom shows later
        notificationManager.activeNotifications.find { it.id == notificationId } ?: return
        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Without album art the previous large icon stays; missing title or artist become empty text,
     * not the "Album"/"Artist" placeholders.
     */
    fun updateNotification(notificationId: Int, metadata: MediaMetadataCompat) {
        metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)?.also { builder.setLargeIcon(it) }
        builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE) ?: "")
        builder.setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: "")
        // update the Notification, only if it is currently shown; the builder keeps the state for
        // the notification that startForegroundCustom shows later
        notificationManager.activeNotifications.find { it.id == notificationId } ?: return
        notificationManager.notify(notificationId, builder.build())
    }
}
