/*
 * Tests of push notifications: the settings switches, the permission dialog and the handling of a
 * received push. A switch tap writes the allowed flag to settingsStorage and subscribes or
 * unsubscribes a FirebaseMessaging topic, which the tests read back through topics. A push is fed
 * to SWRNotificationService as an intent, the notification it posts is read from the
 * NotificationManager shadow, and its content intent is handed to the running navigation activity
 * to check where the deep link leads. settingsStorage is shared by the whole app, so each test
 * first sets the flag it depends on.
 */
package de.cyvonor.swr3.push

import android.Manifest
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.messaging.FirebaseMessaging
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.android.push.SWRNotificationService
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.settings.ui.SettingsPushFragment
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.latestDialog
import de.cyvonor.swr3.testing.openSettings
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pressDialogButton
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import de.cyvonor.swr3.webviews.InAppWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private val settings = TboApplication.settingsStorage
    /**
     * A getter, so each check reads the current subscriptions rather than a copy taken when the
     * test starts.
     */
    private val topics get() = FirebaseMessaging.getInstance().subscribedTopics

    /**
     * Opens settings, taps the push entry and returns the view of the push settings screen that
     * opens.
     */
    private fun NavigationActivity.openPushSettings(): View {
        openSettings().findViewById<View>(R.id.settings_item_push).performClick()
        return overlay<SettingsPushFragment>().requireView()
    }

    @Test
    fun pushSwitchesSubscribeAndUnsubscribeTheirTopics() {
        // With the permission granted, a switch tap acts at once instead of showing the
        // explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Starting from off makes the first tap switch breaking news on and the second switch it
        // off again.
        settings.isBreakingPushAllowed = false
        val breaking = startNavigation().get().openPushSettings().findViewById<View>(R.id.settings_push_item_breaking)

        breaking.performClick()
        // Subscribing does not finish within the click, so the test waits for the stored
        // subscription before checking the flag and the topic.
        waitUntil { SharedPrefsManager.isSubscribedToBreakingNews }
        assertTrue(settings.isBreakingPushAllowed)
        // "push_active" is the topic the breaking-news switch controls.
        assertTrue("push_active" in topics)

        breaking.performClick()
        waitUntil { !SharedPrefsManager.isSubscribedToBreakingNews }
        assertFalse(settings.isBreakingPushAllowed)
        assertFalse("push_active" in topics)
    }

    @Test
    fun withoutNotificationPermissionASwitchExplainsHowToGrantIt() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Starts from off, so the asserts at the end show the denied tap left it off.
        settings.isSportPushAllowed = false
        val activity = startNavigation().get()
        activity.openPushSettings().findViewById<View>(R.id.settings_push_item_sport).performClick()

        assertEquals(app.getString(R.string.settings_push_alert_title), shadowOf(latestDialog()).title)
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The dialog's positive button leads to the system's notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(settings.isSportPushAllowed)
        // Nothing is subscribed while the permission is missing.
        assertFalse("push_sport" in topics)
    }

    @Test
    fun aPushShowsANotificationWhoseLinkOpensAPageOrTheWebOverlay() {
        settings.isBreakingPushAllowed = true
        val navigation = startNavigation()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        fun push(deeplink: String, thumb: String? = null) {
            // Clears earlier notifications so the wait below sees the one posted for this push and
            // not the previous one.
            app.getSystemService(NotificationManager::class.java).cancelAll()
            val message = Intent(app, SWRNotificationService::class.java)
                .putExtra("notification_title", "Eilmeldung")
                .putExtra("notification_body", "Mehr dazu in der App")
                .putExtra("deeplink", deeplink)
            if (thumb != null) message.putExtra("thumb_url", thumb)
            // Runs the service's command for the intent as if the system had started it, with
            // flags 0 and start id 1.
            Robolectric.buildService(SWRNotificationService::class.java, message).create().startCommand(0, 1)
            // The notification is expected under id 2.
            waitUntil { notifications.getNotification(2) != null }
            val notification = notifications.getNotification(2)
            assertEquals("Eilmeldung", shadowOf(notification).contentTitle)
            // A tap on the notification hands its intent to the running navigation activity.
            navigation.pause().newIntent(shadowOf(notification.contentIntent).savedIntent).resume()
        }

        push("https://app.example/p/user")
        val pager = navigation.get().findViewById<ViewPager>(R.id.activity_navigation_mainViewPager)
        // A deep link ending in /p/user switches the main pager to the user page.
        assertEquals(HomePage.USER.position, pager.currentItem)

        // Its picture fails to load, so it comes without one.
        push("https://app.example/web?url=https%3A%2F%2Fnews.example%2Fstory&title=Story", server.backend.baseUrl() + "fehlt.jpg")
        val web = navigation.get().overlay<InAppWebFragment>().requireView().findViewById<WebView>(R.id.custom_web_view)
        assertEquals("https://news.example/story", shadowOf(web).lastLoadedUrl)
    }
}
