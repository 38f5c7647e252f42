/*
 * Full-screen alarm screen that switches between a running, a snoozed and a ringing state, driven
 * by intent extras. onResume passes the current intent to handleIntent and then clears its extras,
 * so each extra is handled once. When the activity is already open, onNewIntent swaps in the new
 * intent first. Scheduling, snoozing and cancelling go through the injected AlarmHandler, while
 * the running flag and alarm time are also written to alarmStorage. Stop and back both stop
 * AlarmService and close the screen.
 */
package de.cyvonor.swr3.alarm

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication.Companion.alarmStorage
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import javax.inject.Inject
import timber.log.Timber

class AlarmActiveActivity : AppCompatActivity(){

    private var rootLayout : ConstraintLayout? = null
    private var timeContainer : LinearLayout?= null
    /**
     * These lateinit views are assigned in onCreate, which runs before the onResume that first
     * reads them in handleIntent.
     */
    private lateinit var backNavContainer : LinearLayout
    private lateinit var alarmText : TextView
    private lateinit var stopButton: CardView
    private lateinit var snoozeButton: CardView

    /**
     * handleIntent reads only the three extra keys: the received and running extras count by
     * presence alone, while SETUP_ALARM_EXTRA carries the alarm time as a millisecond timestamp.
     */
    companion object {
        const val ALARM_REQUEST_ID: Int = 1
        const val CLOCK_REQUEST_ID: Int = 2
        const val ALARM_ACTION = "ALARM_ACTION"
        val ALARM_RUNNING_EXTRA = "ALARM_RUNNING"
        const val ALARM_RECEIVED_EXTRA = "ALARM_RECEIVED"
        const val SETUP_ALARM_EXTRA = "ALARM_SETUP"
    }

    @Inject
    lateinit var alarmHandler: AlarmHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onResume and the click handlers, which all use the lateinit
        // alarmHandler.
        DaggerWrapper.inject(this)
        window.statusBarColor = getColor(R.color.black_500)
        setContentView(R.layout.activity_alarm_active)
        alarmText = findViewById(R.id.activity_alarm_time_text)
        stopButton = findViewById(R.id.activity_alarm_stop_button)
        snoozeButton = findViewById(R.id.activity_alarm_snooze_button)
        backNavContainer = findViewById(R.id.activity_alarm_back_nav_container)

        // Back only stops the service and closes the screen, leaving any scheduled system alarm in
        // place.
        backNavContainer.setOnClickListener{
            stopAlarmServiceAndFinish()
        }

        // Stop cancels the system alarm and clears the running flag first; the radio keeps playing
        // if the continue-radio setting is on.
        stopButton.setOnClickListener {
            alarmHandler.cancelAlarm()
            stopAlarmServiceAndFinish()
        }

        // snoozeAlarm writes the new time to storage, so getCurrentAlarmTime returns the snoozed
        // time here; the screen stays open, though snoozeAlarm stops AlarmService.
        snoozeButton.setOnClickListener {
            alarmHandler.snoozeAlarm()
            showSnoozingAlarmUI(alarmHandler.getCurrentAlarmTime())
        }

        timeContainer= findViewById(R.id.activity_alarm_time_container)

        val context = this
        // Both warnings are informational, and both can appear at once; their OK buttons only
        // dismiss.
        if (AlarmUtils.isAirplaneModeActive(context)){
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.setting_alarm_airplanemode_title))
                .setMessage(getString(R.string.setting_alarm_airplanemode_message))
                .setPositiveButton("Ok") { _, _ -> }
                .create().show()
        }
        if (AlarmUtils.isMusicVolumeTooLow(context) || AlarmUtils.isAlarmVolumeTooLow(context)){
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.setting_alarm_volume_title))
                .setMessage(getString(R.string.setting_alarm_volume_message))
                .setPositiveButton("Ok") { _, _ -> }
                .create().show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Timber.w(false, "onNewIntent()")
        // If activity stack is already active, this set the intent
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        Timber.w(false, "onResume()")
        // Runs on every resume; the extras are cleared once handled, so a resume without a new
        // intent (screen off and on) leaves the screen and the alarm as they are.
        if (intent != null) {
            handleIntent(intent)
            intent.replaceExtras(Bundle())
        }
    }

    private fun handleIntent(intent: Intent) {
        Timber.w(false, "handleIntent()")
        if (intent.hasExtra(SETUP_ALARM_EXTRA)) {
            // getLongExtra returns -1 when the extra holds no long, and then nothing is scheduled.
            val alarmTime: Long = intent.getLongExtra(SETUP_ALARM_EXTRA, -1L)
            if (alarmTime != -1L) {
                alarmHandler.setupAlarm(alarmTime)
                showRunningAlarm(alarmHandler.getCurrentAlarmTime())
            }
        }

        // The ringing UI is shown, then the running flag is cleared while the stored time stays,
        // then any jingle played by the handler is stopped.
        if (intent.hasExtra(ALARM_RECEIVED_EXTRA)) {
            showRingingAlarmUI()
            alarmHandler.resetLocalAlarm()
            alarmHandler.stopJingle()
        }

        if (intent.hasExtra(ALARM_RUNNING_EXTRA)) {
            // showRunningAlarm writes the same stored time and running flag back to storage.
            showRunningAlarm(alarmStorage.getAlarmTime())
        }
    }

    /**
     * Besides updating the views, this marks the alarm running and stores its time, so storage
     * matches what is shown.
     */
    private fun showRunningAlarm(alarmTime: Long) {
        backNavContainer.visibility = View.VISIBLE
        alarmText.visibility = View.VISIBLE
        snoozeButton.visibility = View.GONE
        alarmText.text = getString(R.string.setting_alarm_time_running, DayTimeUtils.formatTime(alarmTime))
        alarmStorage.setAlarmRunning(true)
        alarmStorage.setAlarmTime(alarmTime)
    }

    private fun showSnoozingAlarmUI(snoozeTime: Long) {
        backNavContainer.visibility = View.VISIBLE
        alarmText.visibility = View.VISIBLE
        snoozeButton.visibility = View.GONE
        alarmText.text = getString(R.string.setting_alarm_time_snoozing, DayTimeUtils.formatTime(snoozeTime))
    }

    /**
     * While ringing, the time text and back link are hidden, leaving only stop and snooze.
     */
    private fun showRingingAlarmUI() {
        backNavContainer.visibility = View.GONE
        alarmText.visibility = View.GONE
        snoozeButton.visibility = View.VISIBLE
    }

    private fun stopAlarmServiceAndFinish(){
        stopService(Intent(this, AlarmService::class.java))
        finish()
    }
}
