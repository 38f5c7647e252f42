package de.cyvonor.swr3.testing

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.Fragment
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Starts the app as the launcher does: the entry screen registers and hands over to the navigation
 * activity, which is returned; the entry screen, finished, goes the way the system takes it.
 */
fun startNavigation(): ActivityController<NavigationActivity> {
    val app = RuntimeEnvironment.getApplication()
    SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
    val entry = Robolectric.buildActivity(MainActivity::class.java).setup()
    waitUntil { shadowOf(app).peekNextStartedActivity() != null }
    // A finished entry screen is taken through pause, stop and destroy as the system would; an
    // unfinished one is left running.
    if (entry.get().isFinishing) entry.pause().stop().destroy()
    return Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(app).nextStartedActivity).setup()
}

/** The screen shown in the overlay, once it is a [T] with its view. */
inline fun <reified T : Fragment> NavigationActivity.overlay(): T {
    // The overlay may still hold the previous screen or one without its view, so the wait covers
    // both the type and the view.
    waitUntil { (overlayFragment?.childFragment as? T)?.view != null }
    return overlayFragment!!.childFragment as T
}

/** Opens the settings overlay with the gear icon. */
fun NavigationActivity.openSettings(): View {
    findViewById<View>(R.id.activity_navigation_settingsImageView).performClick()
    return overlay<de.cyvonor.swr3.settings.ui.SettingsFragment>().requireView()
}

fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

/** Presses a button of the latest dialog. */
fun pressDialogButton(which: Int) {
    latestDialog()!!.getButton(which).performClick()
    // Runs the main looper once, so the click's posted work is done on return.
    waitUntil { true }
}
