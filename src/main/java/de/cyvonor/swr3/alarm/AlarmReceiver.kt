/*
 * Handles the alarm broadcast: it starts AlarmService and, if the app is visible, opens
 * AlarmActiveActivity in its ringing state.
 */
package de.cyvonor.swr3.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.alarm.AlarmActiveActivity.Companion.ALARM_ACTION
import de.cyvonor.swr3.alarm.AlarmActiveActivity.Companion.ALARM_RECEIVED_EXTRA
import timber.log.Timber

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only a non-null intent with another action returns early here.
        if (intent != null && intent.action != ALARM_ACTION) {
            Timber.w(false, "onReceive -  but no matching intent found")
            return
        }

        // From Android 8 (O) on, startForegroundService is used, which expects the service to call
        // startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context?.startForegroundService(Intent(context, AlarmService::class.java))
        } else{
            context?.startService(Intent(context, AlarmService::class.java))
        }
        if (TboApplication.instance.isActivityVisible()){
            Timber.w(false, "onReceive - app is in foreground show alarm activity")
            //show alarm activity
            val activityIntent = Intent(TboApplication.appContext, AlarmActiveActivity::class.java)
            // The extra's value is never read, because handleIntent checks only its presence.
            // NEW_TASK is needed to start an activity from the application context.
            activityIntent.putExtra(ALARM_RECEIVED_EXTRA, "")
            activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            TboApplication.appContext.startActivity(activityIntent)
        }
    }
}
