/*
 * Opens a morning newscast from the home screen's now page with an account set. It checks that
 * playback continues after the news already heard, that turning on deep dives adds them to the
 * schedule, and that sharing sends the newscast's title and link. The fragment's views, its player
 * handler and the shared preferences are read directly.
 */
package de.cyvonor.swr3.newscast

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.player.UrlPlayer
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pageList
import de.cyvonor.swr3.testing.startHome
import de.cyvonor.swr3.testing.tapOn
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewscastTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theNewscastContinuesWithTheUnheardNewsAndTheirDeepDivesAndIsShared() {
        // Set before the home screen starts, so the app runs with this account from its first
        // request.
        TboApplication.accountStorage.accountMail = "hoerer@example.org"
        val home = startHome()
        val list = pageList(home, HomePage.NOW)
        waitUntil { texts(list).contains("Nachrichten am Morgen") }
        tapOn(list, "Nachrichten am Morgen")
        waitUntil { texts(overlay(home)).contains("Das Wetter") }
        // The overlay holds the newscast fragment as its child; the cast throws if any other page
        // was opened.
        val newscast = home.overlayFragment!!.childFragment as NewscastFragment
        val view = newscast.requireView()
        // The first news has been heard, so the newscast continues after it.
        assertEquals(app.getString(R.string.newsfragment_playbutton_continue),
            view.findViewById<TextView>(R.id.fragment_newscast_play_button_text).text.toString())

        view.findViewById<Switch>(R.id.fragment_newscast_deepdive_toogle).performClick()
        assertTrue(SharedPrefsManager.isDeepdiveActive)
        view.findViewById<View>(R.id.fragment_newscast_play_pause_button_card).performClick()
        // Play starts at the second item because the first counts as heard; the schedule subtitle
        // is then built from the strings "1" and "3".
        val player = newscast.playerHandler.urlMicroPlayer as UrlPlayer
        assertEquals("na-2", player.audioItemData.value?.idString)
        // The second news, its deep dive and the third.
        assertEquals(app.getString(R.string.ondemand_playlist_subtitle, "1", "3"), player.scheduleLiveData.value?.subtitle)

        home.findViewById<View>(R.id.overlay_container_header_share_icon_wrapper).performClick()
        // Sharing starts a chooser whose wrapped intent carries the text; nextStartedActivity also
        // takes that intent off the queue.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Nachrichten am Morgen\nhttps://www.example.org/newscast/np-1", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
