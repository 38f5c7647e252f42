/*
 * Tests of the rating prompt and its two buttons. openedOftenEnough() stores an installation date
 * 21 days back (21 × 86,400,000 ms) under a key that contains the app's version code, then counts
 * app opens. The prompt stays hidden after three opens and appears after the fourth, so every test
 * starts with the prompt showing. The negative button opens the feedback page and stops later
 * prompts; the positive button asks Play for a review, which fails under Robolectric and is
 * logged.
 */
package de.cyvonor.swr3.rating

import android.content.Context
import android.content.DialogInterface
import android.webkit.WebView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.latestDialog
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pressDialogButton
import de.cyvonor.swr3.testing.startNavigation
import de.cyvonor.swr3.testing.waitUntil
import de.cyvonor.swr3.tooltips.TooltipsFragment
import de.cyvonor.swr3.webviews.InAppWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RatingTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: NavigationActivity
    private lateinit var rating: RatingHandler

    /** An app installed three weeks ago, opened four times this week, as each start counts it. */
    @Before
    fun openedOftenEnough() {
        activity = startNavigation().get()
        // Clears dialogs from the activity start, so latestDialog() only returns the rating
        // prompt.
        ShadowAlertDialog.reset()
        app.getSharedPreferences("prefs_rating_tool", Context.MODE_PRIVATE).edit()
            .putLong("installation_date_${TboApplication.instance.versionCode}", System.currentTimeMillis() - 21 * 86_400_000L)
            .commit()
        // Created after the installation date is written, and only its own onAppOpen calls are
        // counted below.
        rating = RatingHandler(app)
        repeat(3) { rating.onAppOpen() }
        showIfDue()
        // Three opens are not enough: no dialog yet.
        assertNull(latestDialog())
        rating.onAppOpen()
        showIfDue()
        assertEquals(app.getString(R.string.rating_dialog_title), shadowOf(latestDialog()).title)
    }

    /** As the navigation activity does at its start, with the app's navigation manager. */
    private fun showIfDue() {
        // The fragment only serves as an injection target to get the app's navigation manager; it
        // is never shown.
        val navigationManager = TooltipsFragment().also { DaggerWrapper.inject(it) }.navigationManager
        rating.checkAndShowDialog(activity, activity.dialogHandler, navigationManager)
    }

    @Test
    fun theFeedbackButtonOpensTheFeedbackPageAndThePromptIsNotShownAgain() {
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE)
        val page = activity.overlay<InAppWebFragment>().requireView().findViewById<WebView>(R.id.custom_web_view)
        assertEquals(app.getString(R.string.rating_feedback_url), shadowOf(page).lastLoadedUrl)

        // Clears the dismissed prompt so the check below only sees a dialog shown after the
        // choice.
        ShadowAlertDialog.reset()
        rating.onAppOpen()
        showIfDue()
        assertNull(latestDialog())
    }

    @Test
    fun theRatingButtonAsksPlayForTheReviewWhichFailsWithoutThePlayStore() {
        val log = FirebaseCrashlytics.getInstance()
        // The log count before the press, so only entries added by this press are checked.
        val logged = log.logs.size
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The review request finishes asynchronously, so the test waits for two new entries: the
        // button's result, then the failed review.
        waitUntil { log.logs.size >= logged + 2 }
        assertTrue(log.logs[logged].endsWith("result -> Positive"))
        assertTrue(log.logs[logged + 1].endsWith("Unsuccessful rating event"))
    }
}
