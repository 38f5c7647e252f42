/*
 * Schedules, snoozes and cancels one wake-up alarm with the system AlarmManager, keeping the
 * running flag and alarm time in alarmStorage so that screens and reboot handling can read them
 * back. Each schedule first calls setLocalAlarm and then setAlarmClock, so the stored time matches
 * the system alarm; scheduling also pauses the player. playJingle and stopJingle control a looping
 * station jingle held by this singleton.
 */
package de.cyvonor.swr3.alarm

import android.app.AlarmManager
import android.app.AlarmManager.AlarmClockInfo
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.TboApplication.Companion.alarmStorage
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.player.PlayerHandler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AlarmHandler @Inject constructor(val context: Context) {
    private val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    init {
        // This fills the lateinit playerHandler and dialogHandler; methods that use playerHandler
        // would throw if it had not run.
        DaggerWrapper.inject(this)
    }

    /**
     * setAlarmClock passes clockIntent as the alarm clock's show intent and alarmIntent as the one
     * fired at the trigger time; cancelAlarm cancels alarmIntent.
     */
    private val alarmIntent: PendingIntent = AlarmUtils.buildAlarmIntent(context)
    private val clockIntent: PendingIntent = AlarmUtils.buildAlarmIntent(context)
    @Inject
    lateinit var playerHandler : PlayerHandler

    @Inject
    lateinit var dialogHandler : DialogHandler

    private var alarmMediaPlayer: MediaPlayer? = null

    val hasPermission: Boolean
        get() {
            // From Android 12 (S) on, exact alarms need the user's permission; older versions
            // always report true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                return alarmManager.canScheduleExactAlarms()
            }
            return true
        }

    fun setupAlarm(timestamp: Long) {
        setLocalAlarm(timestamp)
        alarmManager.setAlarmClock(
            AlarmClockInfo(timestamp, clockIntent),
            alarmIntent
        )
        playerHandler.pause()
    }

    fun snoozeAlarm() {
        val alarmTime = alarmStorage.getAlarmTime()
        if (alarmTime != -1L){
            // Example with a 5 minute snooze: a stored time of 07:00 becomes 07:05 (plus 300000
            // ms); if it is already 07:20, the new time becomes 07:25 instead.
            var newAlarmTime = alarmTime + (1000*60*alarmStorage.getSnoozeDurationInMin())
            if (newAlarmTime < System.currentTimeMillis()){
                newAlarmTime = System.currentTimeMillis() + (1000*60*alarmStorage.getSnoozeDurationInMin())
            }
            setLocalAlarm(newAlarmTime)
            alarmManager.setAlarmClock(
                AlarmClockInfo(newAlarmTime, clockIntent),
                alarmIntent
            )
            playerHandler.pause()
            stopJingle()
        }
        // The service is stopped even when no alarm time is stored (-1), so the ringing ends in
        // either case.
        context.stopService(Intent(context, AlarmService::class.java))
    }

    fun cancelAlarm() {
        alarmStorage.setAlarmRunning(false)
        // Only the running flag and the system alarm are cleared; the stored time stays.
        alarmManager.cancel(alarmIntent)
        if (!alarmStorage.getShouldContinueRadio()){
            playerHandler.pause()
            stopJingle()
        }
    }

    private fun setLocalAlarm(timeStamp: Long){
        alarmStorage.setAlarmRunning(true)
        alarmStorage.setAlarmTime(timeStamp)
    }

    fun resetLocalAlarm(){
        alarmStorage.setAlarmRunning(false)
    }

    fun getLastAlarmTime(): Long{
        return alarmStorage.getLastAlarmTime()
    }
    fun setLastAlarmTime(timestamp: Long) {
        alarmStorage.setLastAlarmTime(timestamp)
    }

    fun getCurrentAlarmTime(): Long {
        return alarmStorage.getAlarmTime()
    }

    fun getRadioSetting(): Boolean {
        return alarmStorage.getShouldContinueRadio()
    }

    fun checkForAlarmAfterReboot() {
        // A still-future running alarm is registered again through setupAlarm. Otherwise,
        // cancelAlarm clears the flag.
        if (alarmStorage.isAlarmRunning() && alarmStorage.getAlarmTime() > System.currentTimeMillis()){
            val currentAlarm = alarmStorage.getAlarmTime()
            if (currentAlarm > System.currentTimeMillis()) {
                setupAlarm(currentAlarm)
            }
        }
        else {
            cancelAlarm()
        }
    }

    fun playJingle(){
        // MediaPlayer.create returns null on failure, so the safe calls then do nothing; each call
        // replaces the reference, so stopJingle reaches only the latest player.
        alarmMediaPlayer = MediaPlayer.create(TboApplication.appContext, AlarmUtils.getStationJingle())
        alarmMediaPlayer?.isLooping = true
        alarmMediaPlayer?.start()
    }

    fun stopJingle(){
        // Nothing happens if playJingle never ran.
        alarmMediaPlayer?.stop()
    }
}
