package de.cyvonor.swr3.notification

import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.app.NotificationChannel
import android.app.NotificationManager

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.register.impl.StationName

import java.util.Locale

/**
 * Holds the fixed notification ids, the channel ids and the per-station sound and alarm title.
 */
object NotificationChannelController {
    /**
     * Ids passed to NotificationManager.notify; posting a second notification with the same id
     * replaces the first.
     */
    const val NOTIFICATION_ID_PLAYER = 1
    const val NOTIFICATION_ID_PUSH = 2
    const val NOTIFICATION_ID_ALARM = 3

    /**
     * Media Player: The channel used by the player notification.
     */
    const val CHANNEL_ID_PLAYER: String = "channel_id_player"

    /**
     * Channel for general notifications.
     */
    const val CHANNEL_ID_DEFAULT: String = "channel_id_default"

    /**
     * Channel for alarm notifications.
     */
    const val CHANNEL_ID_ALARM: String = "channel_id_alarm"

    /**
     * Create all required channels.
     * @param context The context used to access resources and system services.
     */
    @JvmStatic
    fun init(context: Context) {
        // Creating a channel whose id already exists does not change its importance or sound, so
        // this is safe to run on every controller start.
        createChannel(
            context,
            CHANNEL_ID_PLAYER,
            context.getString(R.string.notification_channel_player),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        createChannel(
            context,
            CHANNEL_ID_DEFAULT,
            context.getString(R.string.notification_channel_default),
            NotificationManager.IMPORTANCE_HIGH
        )
        createChannel(
            context,
            CHANNEL_ID_ALARM,
            context.getString(R.string.notification_channel_alarm),
            NotificationManager.IMPORTANCE_LOW
        )
    }

    /**
     * Create a channel for notification.
     * @param context The context used to access resources and system services.
     * @param channelName The name of the channel. For example, "Playing Media".
     * @param channelId The identifier of the channel. No non-ascii symbols. For example, "channel_id_player".
     */
    private fun createChannel(context: Context, channelId: String, channelName: String, channelImportance: Int) {
        // Get custom station sound
        val stationSound = getStationSound(context)

        // Notification channels exist only from API 26; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            NotificationChannel(channelId, channelName, channelImportance).let {
                // Set custom station sound
                it.setSound(stationSound, audioAttributes)
                // The system service is cast directly to NotificationManager; a null or other type
                // throws here.
                context.getSystemService(Context.NOTIFICATION_SERVICE).let { notificationManager ->
                    notificationManager as NotificationManager
                    notificationManager.createNotificationChannel(it)
                }
            }
        }
    }

    /**
     * Matches the lowercased station name against the station id values. Unknown stations get
     * Uri.EMPTY, not the default sound.
     */
    private fun getStationSound(context: Context): Uri {
        val stationSound: Uri

        // Get the lowercase name of the current station
        val stationName = TboApplication.instance.stationName.lowercase(Locale.GERMAN)

        // Custom notification sound
        stationSound = when (stationName) {
            // The ids must be lowercase for these branches to match, since the name is lowercased
            // with German locale rules.
            StationName.DAS_DING.getIdValue() ->
                Uri.parse("android.resource://${context.packageName}/${R.raw.dasding_notification_sound}")

            StationName.SWR3.getIdValue() ->
                Uri.parse("android.resource://${context.packageName}/${R.raw.swr3_notification_sound}")

            // BW and RP variants of a station share one sound file.
            StationName.SWR1_BW.getIdValue(), StationName.SWR1_RP.getIdValue() ->
                Uri.parse("android.resource://${context.packageName}/${R.raw.swr1_notification_sound}")

            StationName.SWR4_BW.getIdValue(), StationName.SWR4_RP.getIdValue() ->
                Uri.parse("android.resource://${context.packageName}/${R.raw.swr4_notification_sound}")

            else ->
                Uri.EMPTY
        }

        return stationSound
    }

    /**
     * Uses the same station matching as getStationSound; unknown stations get the generic title
     * without a station name.
     */
    fun getStationAlarmTitle(): String {
        val stationName = TboApplication.instance.stationName.lowercase(Locale.GERMAN)

        // Custom alarm title
        return when (stationName) {
            StationName.DAS_DING.getIdValue() -> "⏰Hier ist dein DASDING Wecker\uD83D\uDD0A\uD83E\uDD84\uD83E\uDD73"

            StationName.SWR3.getIdValue() -> "⏰Hier ist dein SWR3 Wecker\uD83D\uDD0A"

            StationName.SWR1_BW.getIdValue(), StationName.SWR1_RP.getIdValue() -> "⏰Hier ist dein SWR1 Wecker\uD83D\uDD0A"

            StationName.SWR4_BW.getIdValue(), StationName.SWR4_RP.getIdValue() -> "⏰Hier ist dein SWR4 Wecker\uD83D\uDD0A"

            else -> "⏰Hier ist dein Wecker\uD83D\uDD0A"
        }
    }
}
