package de.cyvonor.swr3.testing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingItemId
import de.cyvonor.swr3.home.ContentFragment
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.home.NowFragment
import de.cyvonor.swr3.home.RadioFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as a user does: it registers with the stand-in and opens the home screen. */
fun startHome(): NavigationActivity {
    // With onboarding seen, the launcher goes straight to registration.
    SharedPrefsManager.storeSeenOnboardingIds(BoardingItemId.values().toList())
    Robolectric.buildActivity(MainActivity::class.java).setup()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil { app.peekNextStartedActivity() != null }
    // Taking the intent off the queue keeps later waits from seeing it; starting from it keeps its
    // extras.
    val intent: Intent = app.nextStartedActivity
    return Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
}

/** The texts of the shown text views under [view], in layout order. */
fun texts(view: View?): List<String> = when {
    // A hidden view hides its whole subtree, so off-screen texts are never counted.
    view == null || !view.isShown -> emptyList()
    // Empty texts are left out.
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The shown view under [root] whose text is [text]. */
fun viewWithText(root: View, text: String): View? = when {
    !root.isShown -> null
    root is TextView && root.text?.toString() == text -> root
    // The search is depth-first, so the first match in layout order wins.
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** Taps the row that shows [text], as a user does: the nearest clickable view around it. */
fun tapOn(root: View, text: String) {
    var view: View? = viewWithText(root, text) ?: error("no view shows \"$text\" in ${texts(root)}")
    // The walk climbs parents until one has a click listener; reaching the root gives null and
    // fails with the message below.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    checkNotNull(view) { "\"$text\" is not in a clickable row" }.performClick()
}

/** Shows [page] of the home screen and gives its list of modules. */
fun pageList(home: NavigationActivity, page: HomePage): RecyclerView {
    home.openPage(page)
    // Opening a page switches fragments later, so the wait holds until the selected fragment is
    // that page's; any other content fragment counts as USER.
    waitUntil { home.currentSelectedFragment.value?.let { pageOf(it) } == page }
    return home.currentSelectedFragment.value!!.requireView().findViewById(R.id.view_content_listRecyclerView)
}

private fun pageOf(fragment: ContentFragment) = when (fragment) {
    is NowFragment -> HomePage.NOW
    is RadioFragment -> HomePage.RADIO
    else -> HomePage.USER
}

/** The overlay the home screen opens its detail screens in. */
fun overlay(home: NavigationActivity): View = home.findViewById(R.id.activity_navigation_overlay_containerFrameLayout)

/** Taps "more" on the module titled [title]. */
fun tapMore(list: View, title: String) {
    var module: View? = viewWithText(list, title) ?: error("no module \"$title\" in ${texts(list)}")
    // The walk climbs from the title to the list's direct child, the module row, so "more" is
    // found in that module only.
    while (module!!.parent !== list) module = module.parent as View
    module.findViewById<View>(R.id.content_module_more).performClick()
}
