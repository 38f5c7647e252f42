/*
 * Builds the notification buttons and the custom playback action for media playback. Kotlin
 * creates each nested object the first time it is accessed, and TboApplication.appContext is read
 * at that moment. Each notification action joins an icon and a label to a MediaButtonReceiver
 * pending intent. That intent sends a PlaybackStateCompat action as a media-button event, so a tap
 * goes to the media session and not to code here. @JvmStatic lets Java callers reach these values
 * as static getters.
 */
package de.cyvonor.swr3.notification

import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R

object MediaControls {

    /**
     * The values are built once and shared by every notification that uses them, so one
     * PendingIntent instance per button is reused.
     */
    object Notification {
        /**
         * Sends skip-to-previous to the session.
         */
        @JvmStatic
        val skipBackActionStream = NotificationCompat.Action.Builder(
            R.drawable.ic_skip_backward,
            "Skip Back",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        ).build()

        /**
         * Sends skip-to-next to the session.
         */
        @JvmStatic
        val skipForwardActionStream = NotificationCompat.Action.Builder(
            R.drawable.ic_skip_forward,
            "Skip Ahead",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        ).build()

        /**
         * Sends the same skip-to-previous event as skipBackActionStream, so the session cannot
         * tell the two apart; only the icon and label differ.
         */
        @JvmStatic
        val shiftBackActionStream = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_back_60_android_notification,
            "Shift Back",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        ).build()

        /**
         * Sends the same skip-to-next event as skipForwardActionStream; only the icon and label
         * differ.
         */
        @JvmStatic
        val shiftAheadActionStream = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_ahead_60_android_notification,
            "Shift Ahead",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        ).build()

        /**
         * Every back-shift variant (the 60, 30, 15 and 10 icons) sends skip-to-previous, so a
         * handler has to step by one fixed amount whichever of these buttons is shown.
         */
        @JvmStatic
        val shiftBack30Action = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_back_30_android_notification,
            "Shift Back",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        ).build()

        /**
         * Every ahead-shift variant sends skip-to-next, the same event as the skip and the other
         * shift buttons.
         */
        @JvmStatic
        val shiftAhead30Action = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_ahead_30_android_notification,
            "Shift Ahead",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        ).build()

        @JvmStatic
        val shiftBack15Action = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_back_15_android_notification,
            "Shift Back",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        ).build()

        @JvmStatic
        val shiftAhead15Action = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_ahead_15_android_notification,
            "Shift Ahead",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        ).build()

        @JvmStatic
        val shiftBack10Action = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_back_10_android_notification,
            "Shift Back",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            )
        ).build()

        @JvmStatic
        val shiftAhead10Action = NotificationCompat.Action.Builder(
            R.drawable.ic_shift_ahead_10_android_notification,
            "Shift Ahead",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            )
        ).build()

        /**
         * Pause and play are separate actions, so the caller picks one of them to match the
         * current playback state.
         */
        @JvmStatic
        val pauseAction = NotificationCompat.Action.Builder(
            R.drawable.ic_pause_android_notification,
            "Pause",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_PAUSE
            )
        ).build()

        @JvmStatic
        val playAction = NotificationCompat.Action.Builder(
            R.drawable.ic_play_android_notification,
            "Play",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_PLAY
            )
        ).build()

        /**
         * Sends fast-forward, the only notification action here that uses that event, so the
         * session sees this button apart from the others.
         */
        @JvmStatic
        val switchSongAction = NotificationCompat.Action.Builder(
            R.drawable.ic_switch_song,
            "Switch",
            MediaButtonReceiver.buildMediaButtonPendingIntent(
                TboApplication.appContext,
                PlaybackStateCompat.ACTION_FAST_FORWARD
            )
        ).build()
    }

    object PlaybackState {
        /**
         * The session receives this string back when the action is chosen, so the handler has to
         * compare against this exact key.
         */
        const val CUSTOM_ACTION_KEY = "key_skip_action"
        const val PLAYBACK_CUSTOM_ACTION = 666L

        /**
         * This action has no pending intent. It goes into a PlaybackStateCompat, where controllers
         * show it as a Skip button and report CUSTOM_ACTION_KEY to the session when it is pressed.
         */
        @JvmStatic
        val customSkipAction = PlaybackStateCompat.CustomAction.Builder(
            CUSTOM_ACTION_KEY,
            "Skip",
            R.drawable.ic_skip_android_notification
        ).build()
    }

}
