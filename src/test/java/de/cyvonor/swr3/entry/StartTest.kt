/*
 * Robolectric tests of the first start: the onboarding pager in MainActivity, registration with
 * the backend and the hand-off to NavigationActivity. freshInstall runs before each test, so every
 * test begins with no onboarding seen. The helpers text and page read a shown onboarding text and
 * the ViewPager2 position. server.backend's registration count shows whether the app registered,
 * and how often.
 */
package de.cyvonor.swr3.entry

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import de.briritra.dasding.MainActivity
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.entry.boarding.BoardingFragment
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.freshInstall
import de.cyvonor.swr3.testing.launch
import de.cyvonor.swr3.testing.nextAppActivity
import de.cyvonor.swr3.testing.shown
import de.cyvonor.swr3.testing.tap
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun firstStart() = freshInstall()

    /**
     * The text of the shown view with this id, as a String, so it compares equal to getString.
     */
    private fun MainActivity.text(id: Int) = (shown(id) as TextView).text.toString()

    private fun MainActivity.page() = findViewById<ViewPager2>(R.id.fragment_onboarding_view_pager).currentItem

    @Test
    fun firstStartPagesThroughTheOnboardingRegistersAndOpensTheMainScreenWithContent() {
        // setup runs the activity up to resumed, with the onboarding on page 0.
        val entry = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.boarding_start), entry.text(R.id.item_boarding_text))
        // Next moves from page 0 to page 1.
        entry.tap(R.id.item_boarding_next)
        assertEquals(1, entry.page())
        assertEquals(app.getString(R.string.boarding_shift_title), entry.text(R.id.item_boarding_title))
        // Three more taps lead from page 1 to page 4, the last page, whose button shows the final
        // text.
        repeat(3) { entry.tap(R.id.item_boarding_next) }
        assertEquals(4, entry.page())
        assertEquals(app.getString(R.string.boarding_final_button), entry.text(R.id.item_boarding_next_text))
        // No registration yet: it has to follow the final tap, not the start.
        assertEquals(0, server.backend.registration.count())

        // The final tap shows the splash while the app registers.
        entry.tap(R.id.item_boarding_next)
        assertEquals(View.VISIBLE, entry.findViewById<View>(R.id.activity_entry_splash).visibility)
        // The main screen is built from the intent that the entry screen started.
        val main = launch<NavigationActivity>(nextAppActivity()).get()
        assertEquals(1, server.backend.registration.count())
        // Every onboarding id is stored as seen, in the order of TboApplication.onboarding.
        assertEquals(TboApplication.onboarding.map { it.id }, SharedPrefsManager.seenOnboardingIds())
        // The main screen opens on tab 0, the radio page.
        assertEquals(0, main.findViewById<ViewPager>(R.id.activity_navigation_mainViewPager).currentItem)
        assertEquals(app.getString(R.string.home_page_radio), main.findViewById<TextView>(R.id.activity_navigation_header_subtitleTextView).text)
        // The list of the selected radio fragment, whose modules are awaited below.
        val radio = main.currentSelectedFragment.value!!.requireView().findViewById<View>(R.id.view_content_listRecyclerView)
        waitUntil { texts(radio).containsAll(listOf("Sendungen", "Die Morgenshow", "Podcasts")) }
    }

    @Test
    fun skipEndsTheOnboardingAndALaterStartShowsNone() {
        // The screen is turned while the onboarding shows; the new one's skip ends it.
        val turned = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        turned.tap(R.id.item_boarding_skip)
        // Skip starts NavigationActivity and finishes the onboarding screen.
        assertEquals(NavigationActivity::class.java.name, nextAppActivity().component!!.className)
        assertTrue(turned.isFinishing)

        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        // On the later start no BoardingFragment is shown, and the next screen is started
        // directly.
        assertNull(later.supportFragmentManager.fragments.firstOrNull { it is BoardingFragment })
        assertEquals(NavigationActivity::class.java.name, nextAppActivity().component!!.className)
        // Both starts together register only once.
        assertEquals(1, server.backend.registration.count())
    }
}
