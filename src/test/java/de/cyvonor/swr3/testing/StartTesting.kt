package de.cyvonor.swr3.testing

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Forgets what an earlier test in the same sandbox stored through SharedPrefsManager, which keeps the
 * preferences of the first app it saw (a new install starts with none).
 */
fun freshInstall() {
    // SharedPrefsManager caches its preferences in this private field; clearing with commit
    // empties them before the next read.
    val field = SharedPrefsManager::class.java.getDeclaredField("sharedPrefs").apply { isAccessible = true }
    (field.get(SharedPrefsManager) as SharedPreferences).edit().clear().commit()
}

/** The next activity the app started within itself (the system's permission requests left aside). */
fun nextAppActivity(): Intent {
    val app = RuntimeEnvironment.getApplication()
    var intent: Intent? = null
    waitUntil {
        // Started intents are taken off the queue until one is for the app's own package; others,
        // such as permission requests, are dropped. An empty queue yields null, and the next round
        // tries again.
        intent = generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.packageName == app.packageName }
        intent != null
    }
    return intent!!
}

/** Starts the activity an intent names, as the system does. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

/**
 * Starts the app as later starts do (onboarding seen): the launcher activity registers, then the main
 * screen opens with the [deeplink] given, as a push would give it.
 */
fun startMainScreen(deeplink: String? = null): ActivityController<NavigationActivity> {
    SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // A null deeplink adds no extra, as on a plain start.
    return launch(nextAppActivity().apply { if (deeplink != null) putExtra("deeplink", deeplink) })
}

/** The view with that id that is shown on the screen (once the looper has run), as a finger finds it. */
fun Activity.shown(id: Int): View {
    waitUntil { true }
    // getGlobalVisibleRect is false for a view clipped away entirely, so scrolled-out views are
    // skipped; first fails when none is visible.
    return all(window.decorView).first { it.id == id && it.isShown && it.getGlobalVisibleRect(Rect()) }
}

/** The texts shown on the screen. */
fun Activity.shownTexts(): List<String> {
    waitUntil { true }
    return all(window.decorView).filter { it is TextView && it.isShown && it.getGlobalVisibleRect(Rect()) }
        .map { (it as TextView).text.toString() }.toList()
}

/** [view] and every view inside it, in layout order. */
fun all(view: View): Sequence<View> = sequence {
    yield(view)
    // Depth-first, parent before children.
    if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
}

/** A tap on the shown view with that id (or the view around it that takes it); then the looper runs. */
fun Activity.tap(id: Int) {
    var view: View = shown(id)
    // The walk climbs to the first clickable ancestor.
    while (!view.isClickable) view = view.parent as View
    view.performClick()
    waitUntil { true }
}
