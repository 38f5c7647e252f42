/*
 * Shows the alarm settings screen and turns the user's input into stored alarm values.
 * onCreateView wires up four controls: a radio switch, a time picker, a snooze picker and a start
 * button. The fragment itself is the listener each of them reports back to. A picked time goes to
 * alarmHandler and appears in timeView. A snooze choice is saved to alarmStorage and appears in
 * snoozeView. The start button needs exact-alarm permission, then passes the next future alarm
 * time on to AlarmActiveActivity.
 */
package de.cyvonor.swr3.alarm

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.AlarmPermissionDialog
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.settings.SettingTypeLink
import de.cyvonor.swr3.settings.SettingTypeSwitch
import de.cyvonor.swr3.settings.interfaces.SettingActionListener
import de.cyvonor.swr3.settings.ui.SettingItemSwitch

import java.util.Calendar

import javax.inject.Inject

class SettingsAlarmFragment : Fragment(), SettingActionListener, TimePickerDialog.OnTimeSetListener,
        NumberPicker.OnValueChangeListener {

    @Inject
    lateinit var alarmHandler: AlarmHandler
    @Inject
    lateinit var dialogHandler: DialogHandler
    @Inject
    lateinit var navigationManager: NavigationManager

    /**
     * These are assigned in onCreateView, and onTimeSet and onValueChange write to them later, so
     * both callbacks rely on the view having been created.
     */
    private lateinit var timeView: TextView
    private lateinit var snoozeView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This fills the @Inject fields, and onCreateView reads alarmHandler right away, so it has
        // to run first.
        DaggerWrapper.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(de.cyvonor.swr3.app_implementation.common.R.layout.fragment_settings_alarm, container, false)

        val radioSwitch = view.findViewById<SettingItemSwitch>(de.cyvonor.swr3.app_implementation.common.R.id.settings_alarm_radio_switch)
        val startButton = view.findViewById<CardView>(de.cyvonor.swr3.app_implementation.common.R.id.settings_alarm_start_button)
        val timeContainer = view.findViewById<LinearLayout>(de.cyvonor.swr3.app_implementation.common.R.id.settings_alarm_time_container)
        val snoozeContainer = view.findViewById<ConstraintLayout>(de.cyvonor.swr3.app_implementation.common.R.id.settings_alarm_snooze_container)
        timeView = view.findViewById(de.cyvonor.swr3.app_implementation.common.R.id.settings_alarm_time)
        snoozeView = view.findViewById(de.cyvonor.swr3.app_implementation.common.R.id.settings_alarm_snooze_duration)

        radioSwitch.setupItem(getString(de.cyvonor.swr3.app_implementation.common.R.string.setting_alarm_radio_title),
            getString(de.cyvonor.swr3.app_implementation.common.R.string.setting_alarm_radio), this, SettingTypeSwitch.ALARM_RADIO, alarmHandler.getRadioSetting())

        startButton.setOnClickListener {
            if (activity != null) {
                // Without the permission, the dialog leads to the system screen for scheduling
                // exact alarms, and no alarm is set up on this click.
                if (alarmHandler.hasPermission) setupAlarm()
                else {
                    val exactAlarmDialog = AlarmPermissionDialog {
                        startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))
                    }
                    dialogHandler.onDialog(exactAlarmDialog)
                }
            }
        }
        timeContainer.setOnClickListener {
            // -1 means no alarm time is stored, so the 24-hour picker opens at the current hour
            // and minute.
            val time = TboApplication.alarmStorage.getAlarmTime()

            val c = Calendar.getInstance()
            c.timeInMillis = if (time == -1L) System.currentTimeMillis() else time

            TimePickerDialog(context, this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show()
        }

        snoozeContainer.setOnClickListener {
            val numberPickerFragment = SnoozeDurationPicker()
            numberPickerFragment.valueChangeListener = this
            numberPickerFragment.show(parentFragmentManager, "time picker")
        }

        // The time label shows the last alarm time from alarmHandler, not the stored alarm time
        // the picker opens at.
        val alarmTime = alarmHandler.getLastAlarmTime()
        timeView.text = DayTimeUtils.formatTime(alarmTime)
        snoozeView.text = TboApplication.alarmStorage.getSnoozeDurationInMin().toString()

        return view
    }

    /**
     * Builds the alarm from the last alarm time and starts AlarmActiveActivity with it as the
     * ALARM_SETUP extra, in epoch milliseconds.
     */
    private fun setupAlarm() {
        val cal: Calendar = Calendar.getInstance()
        cal.timeInMillis = alarmHandler.getLastAlarmTime()
        // A stored time that has already passed moves ahead a day at a time until it lies in the
        // future. Example: stored 06:00 yesterday, now 07:00 today, gives 06:00 tomorrow.
        while (cal.timeInMillis < System.currentTimeMillis()) cal.add(Calendar.DAY_OF_MONTH, 1)

        // If the fragment has no activity, nothing is started.
        activity?.let {
            val intent = Intent(it, AlarmActiveActivity::class.java)
            intent.putExtra("ALARM_SETUP", cal.timeInMillis)
            it.startActivity(intent)
        }
    }

    /**
     * Turns a picked hour and minute into the next time they occur: today if that is still ahead,
     * otherwise tomorrow. Example: at 22:00, picking 06:30 gives 06:30 today, which has passed, so
     * 06:30 tomorrow is stored.
     */
    private fun setAlarmTime(hours: Int, minutes: Int) {
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, hours)
        cal.set(Calendar.MINUTE, minutes)
        cal.set(Calendar.SECOND, 0)
        if (cal.timeInMillis < System.currentTimeMillis()) cal.add(Calendar.DAY_OF_MONTH, 1)

        alarmHandler.setLastAlarmTime(cal.timeInMillis)
        timeView.text = DayTimeUtils.formatTime(cal.timeInMillis)
    }

    /**
     * Only the radio switch is handled, and any other switch type is ignored.
     */
    override fun onSwitchToggled(type: SettingTypeSwitch, checked: Boolean) {
        if (type == SettingTypeSwitch.ALARM_RADIO) TboApplication.alarmStorage.setShouldContinueRadio(checked)
    }

    override fun onLinkClicked(type: SettingTypeLink) {}

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        setAlarmTime(hourOfDay, minute)
    }

    /**
     * This is called from SnoozeDurationPicker's Ok button, which passes the chosen value as both
     * old and new, so only newVal is used.
     */
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
        snoozeView.text = newVal.toString()
        TboApplication.alarmStorage.setSnoozeDurationInMin(newVal)
    }

    companion object {
        @JvmStatic
        fun newInstance() = SettingsAlarmFragment()
    }
}
