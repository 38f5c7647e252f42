package de.cyvonor.swr3.alarm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings

import androidx.annotation.RawRes

import de.cyvonor.swr3.app_implementation.common.R

object AlarmUtils {

    /**
     * The broadcast that wakes AlarmReceiver; built the same way each time, so it also cancels an
     * alarm set earlier.
     */
    @JvmStatic
    fun buildAlarmIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context,
        AlarmActiveActivity.ALARM_REQUEST_ID,
        Intent(context, AlarmReceiver::class.java).setAction(AlarmActiveActivity.ALARM_ACTION),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    /**
     * A missing setting counts as off through the default 0.
     */
    @JvmStatic
    fun isAirplaneModeActive(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    @JvmStatic
    fun isMusicVolumeTooLow(context: Context): Boolean = isVolumeTooLow(context, AudioManager.STREAM_MUSIC)

    @JvmStatic
    fun isAlarmVolumeTooLow(context: Context): Boolean = isVolumeTooLow(context, AudioManager.STREAM_ALARM)

    /**
     * Below a quarter of the stream's maximum the alarm may go unheard.
     */
    private fun isVolumeTooLow(context: Context, stream: Int): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Compared without division. With a maximum of 15, volume 3 is too low (12 < 15) and
        // volume 4 is not (16). A maximum of 0 is never too low.
        return audioManager.getStreamVolume(stream) * 4 < audioManager.getStreamMaxVolume(stream)
    }

    /**
     * The jingle played when the stream cannot be.
     */
    @RawRes
    @JvmStatic
    fun getStationJingle(): Int = R.raw.alarm_jingle
}
