/*
 * Robolectric tests of the alarm clock from end to end: setting it in the settings overlay, the
 * scheduled AlarmManager entry firing into AlarmService and the ringing AlarmActiveActivity,
 * snoozing and stopping, rescheduling after a boot broadcast, and the offline jingle. The tests
 * share state through TboApplication.alarmStorage, which each test writes before it starts screens
 * or sends broadcasts. The shadowed AlarmManager is read through peekNextScheduledAlarm to see
 * what the app scheduled. In the first test the order of steps matters: the time is picked between
 * the two presses of the start button, and the notification exists only after the service has been
 * created and started.
 */
package de.cyvonor.swr3.alarm

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.notification.NotificationChannelController
import de.cyvonor.swr3.testing.BackendRule
import host.hostMediaService
import host.installMediaPlayer
import de.cyvonor.swr3.testing.latestDialog
import de.cyvonor.swr3.testing.openSettings
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read takes the shadow of the AlarmManager system service at that moment
     * rather than one captured when the test object is built.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val storage = TboApplication.alarmStorage

    @Test
    fun anAlarmSetInTheSettingsRingsSnoozesAndStops() {
        // Lets the shadowed AlarmManager report that exact alarms may be scheduled, before any
        // start button is pressed.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Five minutes of snooze, checked later as the trigger moving by 5 * 60_000 ms.
        storage.setSnoozeDurationInMin(5)
        storage.setShouldContinueRadio(false)
        // Three days back, 3 * 86_400_000 ms before now, so the stored last time lies in the past
        // when the first start is pressed.
        storage.setLastAlarmTime(System.currentTimeMillis() - 3 * 86_400_000L)
        val activity = startNavigation().get()
        hostMediaService()
        // The alarm item of the settings opens SettingsAlarmFragment in the overlay, whose view
        // holds the start button and the time row.
        activity.openSettings().findViewById<View>(R.id.settings_item_alarm).performClick()
        val settings = activity.overlay<SettingsAlarmFragment>().requireView()
        // A last alarm time days old is started at its next time still to come.
        settings.findViewById<View>(R.id.settings_alarm_start_button).performClick()
        // The default of -1 makes a missing extra fail the comparison with the current time.
        assertTrue(shadowOf(activity).nextStartedActivity.getLongExtra(AlarmActiveActivity.SETUP_ALARM_EXTRA, -1L) > System.currentTimeMillis())
        // Tapping the time row opens a TimePickerDialog; setting 6:30 and pressing its positive
        // button chooses 06:30 before the second start.
        settings.findViewById<View>(R.id.settings_alarm_time_container).performClick()
        (latestDialog() as TimePickerDialog).apply { updateTime(6, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settings.findViewById<View>(R.id.settings_alarm_start_button).performClick()

        // nextStartedActivity takes the intent of the second start, since the first was already
        // taken by the assertion above.
        val setup = Robolectric.buildActivity(AlarmActiveActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // The !! fails the test if the start scheduled nothing.
        val alarm = alarms.peekNextScheduledAlarm()!!
        val time = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // Hour and minute in the default time zone are compared as a pair, so 06:30 passes on
        // whichever day it falls.
        assertEquals(6 to 30, time.get(Calendar.HOUR_OF_DAY) to time.get(Calendar.MINUTE))
        // If 06:30 is already past today, the alarm must lie on a later day, never in the past.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        assertEquals(app.getString(R.string.setting_alarm_time_running, DayTimeUtils.formatTime(alarm.triggerAtTime)),
            setup.get().findViewById<TextView>(R.id.activity_alarm_time_text).text)

        // It fires: the receiver starts the alarm service, whose notification leads to the ringing screen.
        alarm.operation!!.send()
        // The service start is awaited rather than expected at once after send.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(AlarmService::class.java.name, started.component!!.className)
        // Built from the recorded intent; startCommand(0, 1) calls onStartCommand with flags 0 and
        // start id 1, after which the foreground notification is read.
        val service = Robolectric.buildService(AlarmService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(NotificationChannelController.getStationAlarmTitle(), shadowOf(notification).contentTitle)
        // The notification's PendingIntent holds the intent that the ringing screen is launched
        // with.
        val ringingScreen = Robolectric.buildActivity(AlarmActiveActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        val ringing = ringingScreen.get()
        val snooze = ringing.findViewById<View>(R.id.activity_alarm_snooze_button)
        assertEquals(View.VISIBLE, snooze.visibility)

        snooze.performClick()
        // Snooze counts from the original trigger, not from now: an alarm at 06:30 is set again
        // for 06:35, 300_000 ms later.
        assertEquals(alarm.triggerAtTime + 5 * 60_000, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        // Snoozing also stops AlarmService.
        assertEquals(AlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The screen goes off and on: the snoozed alarm stays set and the screen does not ring again.
        ringingScreen.pause().resume()
        // After resuming, the alarm still counts as running, yet the snooze button is hidden.
        assertTrue(storage.isAlarmRunning())
        assertEquals(View.GONE, snooze.visibility)

        // Stop cancels the scheduled alarm, clears the running flag and finishes the screen.
        ringing.findViewById<View>(R.id.activity_alarm_stop_button).performClick()
        assertNull(alarms.peekNextScheduledAlarm())
        assertFalse(storage.isAlarmRunning())
        assertTrue(ringing.isFinishing)
    }

    @Test
    fun afterARebootAPendingAlarmIsSetAgainAndAPastOneDropped() {
        // One hour ahead (3_600_000 ms), so the alarm is still pending at the boot.
        val time = System.currentTimeMillis() + 3_600_000
        storage.setAlarmRunning(true)
        storage.setAlarmTime(time)
        // The boot broadcast is sent to the app; the alarm it schedules is awaited below.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { alarms.peekNextScheduledAlarm() != null }
        // The same trigger time is scheduled again, unchanged.
        assertEquals(time, alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // One minute in the past while the running flag is still set: after the second boot
        // nothing is scheduled and the flag is cleared.
        storage.setAlarmTime(System.currentTimeMillis() - 60_000)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitUntil { alarms.peekNextScheduledAlarm() == null }
        assertFalse(storage.isAlarmRunning())
    }

    @Test
    fun offlineTheAlarmRingsWithTheJingle() {
        // Every MediaPlayer the code creates is collected here, so the jingle player can be found
        // by its resource id.
        val players = mutableListOf<ShadowMediaPlayer>()
        installMediaPlayer()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        // No active network, so the service starts in its offline state.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        // Only created, not started with a command: the foreground notification and the jingle
        // must already exist after onCreate.
        val service = Robolectric.buildService(AlarmService::class.java).create().get()
        assertEquals(3, shadowOf(service).lastForegroundNotificationId)
        // single fails the test unless exactly one player was made from the jingle resource.
        val jingle = players.single { it.sourceResId == R.raw.alarm_jingle }
        assertEquals(ShadowMediaPlayer.State.STARTED, jingle.state)
    }
}
