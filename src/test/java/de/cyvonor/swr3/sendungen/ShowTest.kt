/*
 * One test opens the shows overview from the radio page, picks "Die Morgenshow" and starts it from
 * its page with the same play button id as an episode page. It then checks that the player plays
 * item 8001. Player singletons are cleared before the activity starts, and the finally block
 * destroys the player handler even when an assert fails, since the class has no @After.
 */
package de.cyvonor.swr3.sendungen

import android.view.View
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.home.HomePage
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import host.hostMediaService
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pageList
import host.passUntil
import de.cyvonor.swr3.testing.playerHandlerOf
import de.cyvonor.swr3.testing.startHome
import de.cyvonor.swr3.testing.tapMore
import de.cyvonor.swr3.testing.tapOn
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioDevice::class])
class ShowTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun theShowsOverviewListsTheRadioPagesShowsAndAShowsPagePlaysIt() {
        forgetPlayerSingletons()
        val home = startHome()
        hostMediaService()
        val list = pageList(home, HomePage.RADIO)
        waitUntil { texts(list).contains("Sendungen") }
        tapMore(list, "Sendungen")
        // The type check and the show's title are awaited together so the tap finds a loaded list.
        waitUntil { home.overlayFragment?.childFragment is ShowOverviewFragment && texts(overlay(home)).contains("Die Morgenshow") }
        tapOn(overlay(home), "Die Morgenshow")
        waitUntil { home.overlayFragment?.childFragment is ShowDetailFragment }
        val show = home.overlayFragment!!.childFragment!!.requireView()
        assertTrue(texts(show).contains("Die Morgenshow"))

        show.findViewById<View>(R.id.fragment_podcast_episode_detail_play_pause_button_card).performClick()
        val player = playerHandlerOf(home).urlMicroPlayer
        try {
            passUntil { player.isPlayingAudio.value == true }
            // 8001 is the id of the show's audio.
            assertEquals(8001L, player.audioItemData.value!!.id)
        } finally {
            playerHandlerOf(home).onDestroy()
        }
    }
}
