package de.cyvonor.swr3.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context

/**
 * Thin static wrappers around notification and foreground-service constructors that need newer API
 * levels; noOp and otherNoOp do nothing.
 */
object AlarmApiCompat {
    @JvmStatic
    fun newNotificationBuilder(context: Context, channelId: String): Notification.Builder {
        // The channel-id builder and NotificationChannel need API 26, so callers must check the
        // SDK level first.
        return Notification.Builder(context, channelId)
    }

    @JvmStatic
    fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun startForeground(service: AlarmService, id: Int, notification: Notification, foregroundServiceType: Int) {
        // The three-argument startForeground needs API 29.
        service.startForeground(id, notification, foregroundServiceType)
    }

    @JvmStatic
    fun otherNoOp() {}
}
