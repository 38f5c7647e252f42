/*
 * Covers the radio page's playlist module, the playlist overlay and the liked-songs overview. Each
 * test starts the home screen with fresh player objects and starts the live channel, whose meta
 * fills the playlist. It then reads the shown rows through texts and compares them with the
 * player's track list or the overlay's view model. The like tests work against the user likes the
 * backend keeps per app id, so their assertions read both the screen and the backend. Songs are
 * picked from what is shown at run time rather than from fixed titles.
 */
package de.cyvonor.swr3.playlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.cyvonor.android.impl.DayTimeUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R
import com.google.android.material.tabs.TabLayout
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.download.api.LikeSource
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.home.UserFragment
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackType
import de.cyvonor.swr3.home.HomePage
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.data.TrackListViewModel
import de.cyvonor.swr3.player.ui.LikeView
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import de.cyvonor.swr3.testing.all
import host.hostMediaService
import de.cyvonor.swr3.testing.appIdOf
import de.cyvonor.swr3.testing.confirmDialog
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import de.cyvonor.swr3.testing.pageList
import host.passUntil
import de.cyvonor.swr3.testing.playerHandlerOf
import de.cyvonor.swr3.testing.programmeTrack
import de.cyvonor.swr3.testing.rowOf
import de.cyvonor.swr3.testing.startHome
import de.cyvonor.swr3.testing.tapMoreEntry
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The playlist overlay of the radio page: the played tracks, their likes and on-demand play. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioDevice::class])
class PlaylistTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: NavigationActivity

    @Before
    fun start() {
        forgetPlayerSingletons()
        home = startHome()
        hostMediaService()
    }

    @After
    fun release() = playerHandlerOf(home).onDestroy()

    private fun openPlaylist(): PlaylistFragment {
        val list = pageList(home, HomePage.RADIO)
        // The playlist block comes with the stream's played tracks.
        playerHandlerOf(home).playLiveChannel(home)
        passUntil { texts(list).contains(app.getString(R.string.playlist_block_header)) }
        tapMoreEntry(list, app.getString(R.string.playlist_block_header))
        // Waits until the overlay's child is the playlist fragment and has laid out rows; if
        // either is missing, that counts as zero rows.
        waitUntil { ((home.overlayFragment?.childFragment as? PlaylistFragment)?.recyclerView?.childCount ?: 0) > 0 }
        return home.overlayFragment!!.childFragment as PlaylistFragment
    }

    /** Two different songs that the playlist overlay shows. */
    private fun songsShown(playlist: PlaylistFragment): List<Track> {
        val rows = playlist.recyclerView
        // Text 1 of each row is its title; rows with fewer texts are skipped.
        val shown = (0 until rows.childCount).mapNotNull { texts(rows.getChildAt(it)).getOrNull(1) }
        // Keeps the music tracks from the view model whose titles are on screen, one per refMdId
        // and at most two, so a caller that destructures two needs two distinct songs shown.
        return ViewModelProvider(playlist)[TrackListViewModel::class.java].overlayPlaylistLiveData.value.orEmpty().mapNotNull { it.contentTrack }
            .filter { it.type.typeValue === TrackType.TrackTypeValue.Music && it.title in shown }.distinctBy { it.refMdId }.take(2)
    }

    /**
     * Only visible title views count, so hidden rows of the module are left out.
     */
    private fun titlesIn(view: View) = all(view).filter { it.id == R.id.item_playlist_title && it.isShown }.map { it as TextView }.toList()

    @Test
    // The start's screen: two columns of 180dp.
    @Config(qualifiers = "w360dp-h740dp")
    fun theRadioPagesPlaylistModuleShowsEachRowsTitleInWholeWords() {
        val list = pageList(home, HomePage.RADIO)
        playerHandlerOf(home).playLiveChannel(home)
        passUntil { texts(list).contains(app.getString(R.string.playlist_block_header)) && titlesIn(list).isNotEmpty() }

        titlesIn(list).forEach { title ->
            val width = title.width - title.totalPaddingLeft - title.totalPaddingRight
            assertTrue("${title.text} in ${width}px", title.text.split(" ").all { title.paint.measureText(it) <= width })
        }
    }

    @Test
    fun theRadioPagesPlaylistModuleLabelsTheSongOnAirNowAndGoesBackInTime() {
        val list = pageList(home, HomePage.RADIO)
        playerHandlerOf(home).playLiveChannel(home)
        val stream = playerHandlerOf(home).streamingMicroPlayer as StreamingPlayer
        // The rows' texts: the label and the title stand together around each title.
        fun rows() = titlesIn(list).map { it.parent as View }
        // At least three rows are needed, so the comparison covers the live row and older ones.
        passUntil { stream.currentTrackListData.value != null && rows().size >= 3 }

        // The meta's songs, the one on air (or the last before the item on air) first; a next song leads the rows.
        val songs = stream.currentTrackListData.value!!.filter { it.type.typeValue === TrackType.TrackTypeValue.Music }
            .sortedByDescending { it.trackStart }
        // The newest song is expected with the live label and every older one with its formatted
        // start time, newest first.
        val expected = listOf(app.getString(R.string.playlist_live) to songs[0].title) +
            songs.drop(1).map { DayTimeUtils.getPlaylistItemFormattedTime(it.trackStart) to it.title }
        val shown = rows().map { texts(it).let { (info, title) -> info to title } }
            .let { if (it[0].first == app.getString(R.string.playlist_next)) it.drop(1) else it }
        // Only as many expected rows as are shown are compared, so a short module still passes.
        assertEquals(expected.take(shown.size), shown)
        // The song on air shows its playing indicator, drawn opaque; a song is on air within the longest spoken item.
        fun indicators() = all(list).filter { it.id == R.id.item_playlist_playingindicator }.map { it as ImageView }.toList()
        passUntil(75_000) { indicators().any { it.isShown } }
        assertEquals(listOf(255), indicators().map { it.imageAlpha }.distinct())
    }

    @Test
    fun theOverlayListsThePlayedTracksNewestFirstAndNoSongPlaysAfterTheOnDemandEnd() {
        val playlist = openPlaylist()
        // The stand-in's played tracks, newest first, as the overlay fetched them.
        val played = ViewModelProvider(playlist)[TrackListViewModel::class.java].overlayPlaylistLiveData
        val rows = playlist.recyclerView
        // Waits until the first row's title equals the first fetched item, so the rows reflect the
        // fetched list before their times are read.
        waitUntil { texts(rows.getChildAt(0)).getOrNull(1).let { it != null && it == played.value?.firstOrNull()?.contentTrack?.title } }
        val times = (0..2).map { texts(rows.getChildAt(it))[0] }
        // Text 0 of each row is its time, and the first three times must already be in descending
        // order.
        assertEquals(times.sortedDescending(), times)
        // Each row shows its cover (the placeholder where there is no image).
        waitUntil { (0..2).all { rows.getChildAt(it).findViewById<ImageView>(R.id.item_playlist_cover).drawable != null } }
        // After the on-demand end date a song cannot be played from the list.
        val song = songsShown(playlist).first().title!!
        // The row is found by the song's title; its play button may be gone or invisible, and only
        // VISIBLE fails the check.
        assertFalse(rowOf(rows, song).findViewById<View>(R.id.item_playlist_play).visibility == View.VISIBLE)
    }

    @Test
    // Tall enough that the rows shown hold two songs, whichever item plays now.
    @Config(qualifiers = "h1200dp")
    fun aSongIsLikedPastTheLimitOnlyAfterTheDialogAndUnlikedAgain() {
        val appId = appIdOf(home)
        val likes = server.backend.user
        (1..100).forEach { likes.like(appId, programmeTrack("old-$it", "music", "Alt $it")) }
        val playlist = openPlaylist()
        val rows = playlist.recyclerView
        // Two songs of the list: what is played depends on the time of day.
        val (first, second) = songsShown(playlist).map { it.title!! to it.refMdId!! }
        fun like(title: String) = rowOf(rows, title).findViewById<LikeView>(R.id.item_playlist_like_icon)
        fun loading(title: String) = like(title).findViewById<View>(R.id.view_content_like_loading).visibility == View.VISIBLE

        like(first.first).performClick()
        // Waits for the backend to record the like and for the loading indicator to disappear, so
        // the next like starts from a settled row.
        waitUntil { likes.likedRefMdIds(appId).contains(first.second) && !loading(first.first) }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // At the limit, this first new like replaces an old one without asking: there are still
        // 100 likes and no dialog.
        assertEquals(100, likes.likedRefMdIds(appId).size)

        like(second.first).performClick()
        // The second like at the limit asks first and is sent only after the dialog is confirmed.
        confirmDialog(app.getString(R.string.like_limit_dialog_title))
        waitUntil { likes.likedRefMdIds(appId).contains(second.second) && !loading(second.first) }
        // The two oldest likes are gone: old-1 for the first new like and old-2 for the second, so
        // the list starts at old-3 and ends with the two new songs.
        assertEquals(listOf("old-3", first.second, second.second), likes.likedRefMdIds(appId).let { listOf(it[0]) + it.takeLast(2) })

        like(second.first).performClick()
        waitUntil { !likes.likedRefMdIds(appId).contains(second.second) && !loading(second.first) }
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun theLikedSongsTabsListAllLikesTheSongsAndTheSpokenItemsAndPlayThem() {
        val appId = appIdOf(home)
        server.backend.user.like(appId, programmeTrack("md-1001", "music", "Sommerregen"))
        server.backend.user.like(appId, programmeTrack("md-1002", "voice", "Radio am Morgen"))
        // More than six likes: the module shortens its list and ends it in a "more" entry.
        (1..4).forEach { server.backend.user.like(appId, programmeTrack("old-$it", "music", "Alt $it")) }
        val list = pageList(home, HomePage.USER)
        // A like from the player brings the whole list, the likes made elsewhere too.
        (home.currentSelectedFragment.value as UserFragment).likeHandler.likeItem(
            Track(refMdId = "md-1003", type = TrackType.map("music"), title = "Nachtzug", secondLine = "Die Kanten", isLikable = true),
            LikeSource.MAXIPLAYER)
        waitUntil { server.backend.user.likedRefMdIds(appId).contains("md-1003") }
        tapMoreEntry(list, app.getString(R.string.user_songs_title))
        waitUntil { home.overlayFragment?.childFragment is OfflineTracksOverviewContainerFragment }
        val container = home.overlayFragment!!.childFragment as OfflineTracksOverviewContainerFragment
        val tabs = container.requireView().findViewById<TabLayout>(R.id.offline_tracks_tab_layout)
        val titles = setOf("Sommerregen", "Radio am Morgen", "Nachtzug")
        // The tab pages are fragments tagged "f" plus their index, as the pager's adapter names
        // them; the list is null until that page exists.
        fun page(index: Int): RecyclerView? =
            (container.childFragmentManager.findFragmentByTag("f$index") as OfflineSongsOverviewFragment?)?.view?.let { it.findViewById(R.id.overlay_recycler_view) }
        // For each tab the expected titles are: all three in the order they were liked, only the
        // music ones, and only the voice one.
        val expected = listOf(listOf("Sommerregen", "Radio am Morgen", "Nachtzug"), listOf("Sommerregen", "Nachtzug"), listOf("Radio am Morgen"))
        TrackPage.values().forEachIndexed { index, trackPage ->
            tabs.getTabAt(index)!!.select()
            val header = app.getString(R.string.offline_songs_play_format, app.getString(trackPage.title))
            // Only titles from the set are compared, so the old likes and the header do not affect
            // the match.
            waitUntil { texts(page(index)).filter { it in titles } == expected[index] }
            assertEquals(header, texts(page(index)).first())
        }
        tabs.getTabAt(1)!!.select()
        waitUntil { page(1)?.getChildAt(0) != null }
        // The first child carries the header text, and tapping it on the music tab starts that
        // tab's first song.
        page(1)!!.getChildAt(0).performClick()
        val player = playerHandlerOf(home).trackUrlMicroPlayer
        passUntil { player.isPlayingAudio.value == true }
        // The track player's item must be the liked music track md-1001.
        assertEquals("md-1001", (player.audioItemData.value as LikedTrackData).refMdId)
    }
}
