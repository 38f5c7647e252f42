/*
 * Receives Firebase messages and turns their data payload into one system notification that opens
 * NavigationActivity. onMessageReceived checks the push flags and the payload, and
 * parseAndDisplayNotification reads the title, body and optional thumbnail URL.
 * displayNotification then builds and posts the notification, and buildContentIntent supplies the
 * tap target with the optional deeplink.
 */
package de.cyvonor.android.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.ccc.api.cover.GlideApp
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.notification.NotificationChannelController

import timber.log.Timber

class SWRNotificationService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Timber.d("Refreshed token")
        // The token is only saved to settings storage; this class passes it nowhere else.
        TboApplication.settingsStorage.pushToken = token
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("onMessageReceived: $remoteMessage")
        super.onMessageReceived(remoteMessage)

        val data: Map<String, String> = remoteMessage.data

        // A message is dropped only when all three per-topic flags are off. Its topic is not
        // checked here, so a sport push is still shown when only breaking news is allowed.
        if(TboApplication.settingsStorage.isBreakingPushAllowed || TboApplication.settingsStorage.isHighlightsPushAllowed || TboApplication.settingsStorage.isSportPushAllowed) {
            if (data.isNotEmpty()) {
                Timber.d("onMessageReceived: %s", data)
                parseAndDisplayNotification(data)
            } else {
                Timber.w("onMessageReceived: Message without data")
            }
        }
    }

    private fun parseAndDisplayNotification(data : Map<String, String>) {
        // Any of these keys may be missing; a missing title or body just leaves that field unset
        // on the notification.
        val title = data["notification_title"]
        val text = data["notification_body"]
        val thumbUrl = data["thumb_url"]
        // With no thumb_url, the notification is shown at once without an image. Otherwise it is
        // shown when Glide delivers the bitmap, or without an image when the load fails. The
        // into() result is only null-checked to pick the fallback path.
        if(thumbUrl == null || GlideApp.with(this).asBitmap().load(thumbUrl).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    displayNotification(title, text, bitmap, data)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    displayNotification(title, text, null, data)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            }) == null) {
            displayNotification(title, text, null, data)
        }
    }

    private fun displayNotification(title: String?, text: String?, bitmap: Bitmap?, data: Map<String, String>) {
        // If the service is not a NotificationManager, the notification is skipped without any
        // log.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val builder : Notification.Builder
        // From API 26 on, a channel id is required; the default channel must already be registered
        // elsewhere.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = Notification.Builder(this, NotificationChannelController.CHANNEL_ID_DEFAULT)
        } else {
            builder = Notification.Builder(this)
        }

        title?.let { builder.setContentTitle(it) }
        text?.let { builder.setContentText(it) }
        bitmap?.let { builder.setLargeIcon(it) }

        // The small icon is resolved by name at runtime: the string resource holds a drawable
        // name, which is looked up in this package, and getIdentifier returns 0 when no such
        // drawable exists.
        builder.setSmallIcon(getResources().getIdentifier(getString(de.cyvonor.swr3.app_implementation.common.R.string.notification_small_icon), "drawable", getPackageName()))
        builder.setContentIntent(buildContentIntent(data))
        // Tapping the notification also removes it.
        builder.setAutoCancel(true)
        // The fixed id means each new push replaces the previous notification.
        notificationManager.notify(NotificationChannelController.NOTIFICATION_ID_PUSH, builder.build())
    }

    private fun buildContentIntent(data: Map<String, String>): PendingIntent {
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing NavigationActivity instead
        // of stacking a new one.
        val intent = Intent(this, NavigationActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // The deeplink is passed on unchanged under the same key; without one, the activity opens
        // with no extra.
        data["deeplink"]?.let { intent.putExtra("deeplink", it) }

        // Every push uses request code 0, so FLAG_UPDATE_CURRENT rewrites the extras of the
        // existing PendingIntent and the latest deeplink wins, matching the single replaced
        // notification. FLAG_IMMUTABLE keeps the receiver from altering the intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(this, 0, intent, flags)
    }
}
