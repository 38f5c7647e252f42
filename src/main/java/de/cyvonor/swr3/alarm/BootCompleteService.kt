package de.cyvonor.swr3.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import de.cyvonor.swr3.ccc.dagger.DaggerWrapper

import javax.inject.Inject

/**
 * Woken when the device has booted: alarms do not survive a reboot, so a pending one is set again.
 */
class BootCompleteService : BroadcastReceiver() {

    @Inject
    lateinit var alarmHandler: AlarmHandler

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action returns early, so only the boot broadcast injects and checks for
        // alarms.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        // alarmHandler is lateinit, so reading it before this injection throws.
        DaggerWrapper.inject(this)
        alarmHandler.checkForAlarmAfterReboot()
    }
}
