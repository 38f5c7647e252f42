package de.cyvonor.swr3.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context

/**
 * Thin static wrappers around notification and foreground-service constructors that need newer API
 * levels.
 */
object `AlarmHandler$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(context: Context, channelId: String): Notification.Builder {
        return Notification.Builder(context, channelId)
    }

    @JvmStatic
    fun m(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun m() {}

    @JvmStatic
    fun m(service: AlarmService, id: Int, notification: Notification, foregroundServiceType: Int) {
        service.startForeground(id, notification, foregroundServiceType)
    }

    @JvmStatic
    fun `m$1`() {}
}
