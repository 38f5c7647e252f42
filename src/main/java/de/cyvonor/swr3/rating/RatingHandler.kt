package de.cyvonor.swr3.rating

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.RatingDialog
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.tracking.TrackingAnalytics
import de.cyvonor.swr3.webviews.InAppWebFragment

/**
 * This class manages the Google Play Rating Workflow and its analytics tracking.
 * It calculates if/when to show the rating dialog, and handles its interactions.
 */
class RatingHandler(private val context: Context) {

    companion object {
        private const val SHARED_PREFS_FILE = "prefs_rating_tool"
        /**
         * The key contains the version code, so every update counts as a new installation and
         * restarts the two-week wait.
         */
        private val KEY_INSTALLATION_DATE = "installation_date_${TboApplication.instance.versionCode}"

        private const val KEY_WEEK_TIMESTAMP = "week_timestamp"
        private const val KEY_WEEK_OPEN_COUNTER = "week_open_counter"
        /**
         * This key is also per version code, so the dialog is offered at most once per app
         * version.
         */
        private val KEY_DIALOG_SHOWN = "dialog_shown_for_${TboApplication.instance.versionCode}"

        private const val DIALOG_TRIGGER = 3
    }

    // times in milliseconds
    private val twoWeeks = DayTimeUtils.TWO_WEEKS

    private val sevenDays = DayTimeUtils.ONE_WEEK

    // member variables
    private val manager: ReviewManager = ReviewManagerFactory.create(context)

    private val prefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * One editor is shared by all writes, and each apply() commits whatever was put on it before.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    /**
     * This is read once at construction. On a fresh install it defaults to now, so no opens are
     * counted in the first two weeks.
     */
    private val firstInstallTime = prefs.getLong(KEY_INSTALLATION_DATE, System.currentTimeMillis())

    /**
     * This writes the installation date as a side effect, so it returns true only on the first
     * call per version code.
     */
    private fun isNewInstallation(): Boolean {
        return if (!prefs.contains(KEY_INSTALLATION_DATE)) {
            editor.putLong(KEY_INSTALLATION_DATE, System.currentTimeMillis()).apply()
            true
        } else {
            false
        }
    }

    private var hasSeenDialog: Boolean
        get() = prefs.getBoolean(KEY_DIALOG_SHOWN, false)
        set(value) {
            editor.putBoolean(KEY_DIALOG_SHOWN, value).apply()
        }

    // counter getters
    private val appOpenCounter: Int
        get() = prefs.getInt(KEY_WEEK_OPEN_COUNTER, 1)

    /**
     * Example: the first open after two weeks starts the window with counter 0, and three more
     * opens within seven days reach DIALOG_TRIGGER.
     */
    fun onAppOpen() {
        if (isNewInstallation()) {
            reset()
        }
        // if dialog is shown for the app version, stop.
        if (hasSeenDialog) {
            return
        }
        // check twoWeeks
        if (System.currentTimeMillis() - firstInstallTime > twoWeeks) {
            // check for timestamp < 7 days, in first week or somewhere mid timestamp is registered
            if (prefs.contains(KEY_WEEK_TIMESTAMP)) {
                val timestamp = prefs.getLong(KEY_WEEK_TIMESTAMP, -1L)
                // if lower than 7 days, increase week counter, else reset
                if (System.currentTimeMillis() - timestamp < sevenDays) {
                    editor.putInt(KEY_WEEK_OPEN_COUNTER, prefs.getInt(KEY_WEEK_OPEN_COUNTER, 0) + 1).apply()
                } else {
                    // The window has expired, so this open starts a new seven-day window counted
                    // as 0.
                    resetAppOpenCounter()
                }
            } else {
                // set to 0 and set timestamp to now
                resetAppOpenCounter()
            }
        }
    }

    /**
     * Clears the weekly counter and timestamp and the dialog flag.
     **/
    private fun reset() {
        // Inside the scope function, apply() resolves to Editor.apply() and commits the removals.
        editor.apply {
            remove(KEY_WEEK_TIMESTAMP)
            remove(KEY_WEEK_OPEN_COUNTER)
            apply()
        }
        hasSeenDialog = false
    }

    private fun resetAppOpenCounter() {
        editor.apply {
            putLong(KEY_WEEK_TIMESTAMP, System.currentTimeMillis())
            putInt(KEY_WEEK_OPEN_COUNTER, 0)
            apply()
        }
    }

    private fun shouldShowDialog(): Boolean = !hasSeenDialog && appOpenCounter >= DIALOG_TRIGGER

    /**
     * Shows the rating dialog if it was not yet shown for this app version and the app
     * was opened at least 3 times within the current week, or always in debug mode.
     */
    @JvmOverloads
    fun checkAndShowDialog(activity: Activity, dialogHandler: DialogHandler, navigationManager: NavigationManager, isDebug: Boolean = false) {
        // isDebug bypasses both the counter and the once-per-version flag.
        if (shouldShowDialog() || isDebug) {
            // onDialog
            dialogHandler.onDialog(
                RatingDialog(
                    // showGoogleDialogCallback
                    {
                        TrackingAnalytics.trackRatingEvent(true)
                        val flowTask = manager.requestReviewFlow()
                        flowTask.addOnCompleteListener { task: Task<ReviewInfo> ->
                            if (task.isSuccessful) {
                                // Start the review flow.
                                val reviewInfo: ReviewInfo = task.result
                                val flow = manager.launchReviewFlow(activity, reviewInfo)
                                flow.addOnCompleteListener {
                                    // The flow has finished. The API does not indicate whether the user reviewed or not,
                                    // or even whether the review dialog was shown. Thus, no matter the result, we continue our app.
                                }
                            } else {
                                // An error has occurred.
                                TrackingAnalytics.trackRatingError()
                            }
                        }
                    },
                    // showFeedbackPageCallback
                    {
                        TrackingAnalytics.trackRatingEvent(false)
                        navigationManager.openFragment(
                            InAppWebFragment.newInstance(activity.getString(R.string.rating_feedback_url)),
                            activity.getString(R.string.rating_feedback_webview_title)
                        )
                    }
                )
            )
            // The flag is set as soon as the dialog is handed over, whichever button is pressed.
            // Debug runs leave it unset so the dialog can repeat.
            if (!isDebug) hasSeenDialog = true
        }
    }
}
