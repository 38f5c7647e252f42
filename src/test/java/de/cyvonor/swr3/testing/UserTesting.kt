package de.cyvonor.swr3.testing

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.MainWorkerFragment
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.register.AppRegisterStorage
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDownloadManager

/** The app id the started home screen registered. */
fun appIdOf(home: NavigationActivity): String =
    (NavigationActivity::class.java.getDeclaredField("registerStorage").apply { isAccessible = true }.get(home) as AppRegisterStorage).appId

/** The app's player handler. */
fun playerHandlerOf(home: NavigationActivity) =
    (home.supportFragmentManager.findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG) as MainWorkerFragment).playerHandler

/** The row of a list that shows [text]. */
fun rowOf(list: View, text: String): View {
    var view: View = viewWithText(list, text) ?: error("no row shows \"$text\" in ${texts(list)}")
    // The walk stops at the nearest RecyclerView, so inside a nested list the inner row is
    // returned.
    while (view.parent !is RecyclerView) view = view.parent as View
    return view
}

/** A track of the stand-in's programme as the app sends it. */
fun programmeTrack(refMdId: String, type: String, title: String) = JsonObject().apply {
    addProperty("refMdId", refMdId)
    addProperty("type", type)
    addProperty("title", title)
    // Every track gets the same second line.
    addProperty("secondLine", "Artist")
}

/** Confirms the dialog shown last, after waiting for one with [title]. */
fun confirmDialog(title: String) {
    // An older dialog may still be the latest, so the wait needs both the title and a showing
    // dialog before the confirm.
    waitUntil { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { shadowOf(it).title == title && it.isShowing } == true }
    (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** The device's download manager, which Robolectric only records requests in. */
fun downloads(): ShadowDownloadManager =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))

/** Forgets the download database, which the process keeps open from one test (one app start) to the next. */
fun forgetDownloadDatabase() =
    de.cyvonor.swr3.download.persistence.DownloadDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

/**
 * Depth-first, the view itself included.
 */
private fun firstList(view: View): RecyclerView? = view as? RecyclerView
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { firstList(group.getChildAt(it)) } }

/** Taps the "more" entry that ends the shortened list of the module titled [title]. */
fun tapMoreEntry(list: RecyclerView, title: String) {
    val more = RuntimeEnvironment.getApplication().getString(R.string.content_module_more)
    fun module(): View? = viewWithText(list, title)?.let { var module: View = it; while (module.parent !== list) module = module.parent as View; module }
    // Each round scrolls the module's inner list to its end so the "more" entry there is bound;
    // rows can be rebound, so the module is looked up again each round.
    waitUntil { module()?.let { module -> firstList(module)!!.run { scrollToPosition(adapter!!.itemCount - 1) }; viewWithText(module, more) != null } == true }
    tapOn(module()!!, more)
}
