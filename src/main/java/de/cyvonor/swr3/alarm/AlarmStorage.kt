/*
 * Keeps the alarm settings in one private SharedPreferences file: the running flag, the alarm
 * time, the last alarm time, whether the radio continues, and the snooze minutes. Each getter
 * returns a fixed default for an unset key, and each setter goes through a typed helper.
 */
package de.cyvonor.swr3.alarm

import android.content.Context
import android.content.SharedPreferences

class AlarmStorage(private val context: Context) {
    val sharedPrefs: SharedPreferences = context.getSharedPreferences("shared_prefs_alarm", Context.MODE_PRIVATE)

    fun isAlarmRunning(): Boolean {
        return sharedPrefs.getBoolean("KEY_alarm_running", false)
    }

    fun setAlarmRunning(isRunning: Boolean) {
        setBoolProperty("KEY_alarm_running", isRunning)
    }

    fun setAlarmTime(timeInMillis: Long) {
        setLongProperty("KEY_alarm_time", timeInMillis)
    }

    fun getAlarmTime(): Long {
        // -1 means no alarm time is stored, and the settings screen then opens its time picker at
        // the current time.
        return sharedPrefs.getLong("KEY_alarm_time", -1L)
    }
    fun setLastAlarmTime(timeInMillis: Long) {
        setLongProperty("KEY_last_alarm_time", timeInMillis)
    }

    /**
     * With nothing stored, this returns the current time, so the result changes between calls
     * until a time is saved.
     */
    fun getLastAlarmTime(): Long {
        return sharedPrefs.getLong("KEY_last_alarm_time", System.currentTimeMillis())
    }

    fun getShouldContinueRadio(): Boolean {
        return sharedPrefs.getBoolean("KEY_alarm_continue_radio", false)
    }

    fun setShouldContinueRadio(shouldContinue: Boolean) {
        setBoolProperty("KEY_alarm_continue_radio", shouldContinue)
    }

    fun getSnoozeDurationInMin(): Int {
        return sharedPrefs.getInt("KEY_alarm_snooze_duration", 5)
    }

    fun setSnoozeDurationInMin(durationInMin: Int) {
        setIntProperty("KEY_alarm_snooze_duration", durationInMin)
    }

    /**
     * apply() changes the in-memory values at once and writes them to disk in the background.
     */
    private fun setBoolProperty(id: String, value: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(id, value)
        editor.apply()
    }

    private fun setLongProperty(id: String, value: Long) {
        val editor = sharedPrefs.edit()
        editor.putLong(id, value)
        editor.apply()
    }

    private fun setIntProperty(id: String, value: Int) {
        val editor = sharedPrefs.edit()
        editor.putInt(id, value)
        editor.apply()
    }
}
