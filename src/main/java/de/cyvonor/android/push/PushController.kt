/*
 * Keeps Firebase Cloud Messaging topic subscriptions in line with the per-topic push settings and
 * the notification permission. initialize first moves the single legacy push flag to three
 * per-topic flags, once. It then re-subscribes or unsubscribes each topic that SharedPrefsManager
 * already records as subscribed. subscribeToTopic and unsubscribeFromTopic report back to
 * SharedPrefsManager only on success, so the stored subscription state changes only after Firebase
 * confirms the call.
 */
package de.cyvonor.android.push

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.location.PermissionHandler
import de.cyvonor.swr3.push.PushControllerDelegate

import timber.log.Timber

object PushController : PushControllerDelegate {

    /**
     * Only logs; topics are switched on one at a time through subscribeToTopic, so no push flag
     * changes here.
     */
    override fun activatePush() {
        Timber.d("use specific topic to activate push - push status will not change")
    }

    /**
     * Each topic's stored state is updated only when its own unsubscribe call succeeds.
     */
    override fun deactivatePush() {
        unsubscribeFromTopic("push_active")
        unsubscribeFromTopic("push_highlights")
        unsubscribeFromTopic("push_sport")
    }

    override fun initialize(context: Context) {
        val isPostPermissionGranted: Boolean = PermissionHandler.isPostPermissionPermitted(context)
        // The migration runs only while permission is granted; without permission the complete
        // flag stays false and it is tried again on the next initialize. For example, legacy push
        // on and permission granted turns on all three topic flags and clears the legacy flag.
        if (!TboApplication.settingsStorage.isPushMigrationComplete && TboApplication.settingsStorage.isPushAllowed && isPostPermissionGranted) {
            TboApplication.settingsStorage.isPushAllowed = false
            TboApplication.settingsStorage.isBreakingPushAllowed = true
            TboApplication.settingsStorage.isHighlightsPushAllowed = true
            TboApplication.settingsStorage.isSportPushAllowed = true
            TboApplication.settingsStorage.isPushMigrationComplete = true
        }
        // update subscriptions in server
        if (SharedPrefsManager.isSubscribedToBreakingNews) {
            if (TboApplication.settingsStorage.isBreakingPushAllowed && isPostPermissionGranted) {
                subscribeToTopic("push_active")
            } else {
                unsubscribeFromTopic("push_active")
            }
        }
        if (SharedPrefsManager.isSubscribedToHighlghts) {
            if (TboApplication.settingsStorage.isHighlightsPushAllowed && isPostPermissionGranted) {
                subscribeToTopic("push_highlights")
            } else {
                unsubscribeFromTopic("push_highlights")
            }
        }
        if (SharedPrefsManager.isSubscribedToSport) {
            if (TboApplication.settingsStorage.isSportPushAllowed && isPostPermissionGranted) {
                subscribeToTopic("push_sport")
            } else {
                unsubscribeFromTopic("push_sport")
            }
        }
    }

    /**
     * No failure listener is attached, so after a failed call the stored state stays as it was.
     */
    override fun subscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnSuccessListener {
                Timber.d("subscribe to topic %s successful", topic)
                SharedPrefsManager.handlePushSubscribeSuccess(topic)
            }
    }

    override fun unsubscribeFromTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            .addOnSuccessListener {
                Timber.d("unsubscribe to FCM successful")
                SharedPrefsManager.handlePushUnsubscribe(topic)
            }
    }
}
