/*
 * Robolectric tests that drive the podcast screens through the running navigation activity against
 * the backend of BackendRule. They cover the radio page's podcast overview, a podcast's page, an
 * episode's page (play, pause, share, download, cancel, failure) and the user page's list of
 * downloaded episodes. start() clears player singletons and the download database before the
 * activity starts, so each test begins without earlier playback or downloads, and release()
 * destroys the player handler afterwards. openPodcast and openEpisode walk the same taps a user
 * makes, and download() adds the device's side by confirming the mobile-data dialog and reporting
 * progress through DeviceDownloads.
 */
package de.cyvonor.swr3.podcast

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.NavigationActivity
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.DownloadContentItem
import de.cyvonor.swr3.download.DownloadState.UiDownloadState
import de.cyvonor.swr3.download.ui.DownloadView
import de.cyvonor.swr3.home.HomePage
import host.AudioDevice
import de.cyvonor.swr3.testing.BackendRule
import host.hostMediaService
import de.cyvonor.swr3.testing.confirmDialog
import host.DeviceDownloads
import de.cyvonor.swr3.testing.downloads
import de.cyvonor.swr3.testing.forgetDownloadDatabase
import de.cyvonor.swr3.testing.forgetPlayerSingletons
import de.cyvonor.swr3.testing.latestDialog
import de.cyvonor.swr3.testing.overlay
import de.cyvonor.swr3.testing.pageList
import de.cyvonor.swr3.testing.pressDialogButton
import host.passUntil
import de.cyvonor.swr3.testing.playerHandlerOf
import de.cyvonor.swr3.testing.rowOf
import de.cyvonor.swr3.testing.startHome
import de.cyvonor.swr3.testing.tapMore
import de.cyvonor.swr3.testing.tapOn
import de.cyvonor.swr3.testing.texts
import de.cyvonor.swr3.testing.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The podcasts of the radio page, an episode's page, its download and "Meine Podcasts". */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioDevice::class])
class PodcastTest {
    /**
     * Serves the content the tests read: the titles, texts and ids asserted below, such as episode
     * 9302 of "Hinter dem Mikro", are what the tests expect from it.
     */
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: NavigationActivity
    /**
     * A getter, so each read looks up the player of the current home; it can only be read after
     * start() has set home.
     */
    private val player get() = playerHandlerOf(home).urlMicroPlayer

    @Before
    fun start() {
        // Both resets run before startHome, so the new activity cannot pick up a player or a
        // download database left by an earlier test in the same process.
        forgetPlayerSingletons()
        forgetDownloadDatabase()
        home = startHome()
        hostMediaService()
    }

    /**
     * Destroying the player handler after each test stops playback started by a test from running
     * into the next one.
     */
    @After
    fun release() = playerHandlerOf(home).onDestroy()

    /**
     * Null while no overlay is open, so the type checks in the waits below simply stay false until
     * the expected fragment is shown.
     */
    private fun child() = home.overlayFragment?.childFragment

    /** Opens the podcast overview from the radio page, then [podcast]'s page. */
    private fun openPodcast(podcast: String) {
        val list = pageList(home, HomePage.RADIO)
        // The radio page loads its content asynchronously, so the "Podcasts" entry must be there
        // before tapMore can find it.
        waitUntil { texts(list).contains("Podcasts") }
        tapMore(list, "Podcasts")
        // Waits for all three podcasts, not only the one to open, so every caller sees the
        // overview fully loaded before tapping.
        waitUntil { texts(overlay(home)).containsAll(listOf("Comedy am Morgen", "Musikgeschichten", "Hinter dem Mikro")) }
        tapOn(overlay(home), podcast)
        // The type check alone would pass before the page is filled; a text ending in "Folgen"
        // shows the episode list's header is there too.
        waitUntil { child() is PodcastDetailFragment && texts(overlay(home)).any { it.endsWith("Folgen") } }
    }

    /**
     * Always opens "Folge 2: Die Regie" of "Hinter dem Mikro" and returns that fragment, whose
     * view, download handler and content item the tests use.
     */
    private fun openEpisode(): PodcastEpisodeDetailFragment {
        openPodcast("Hinter dem Mikro")
        tapOn(overlay(home), "Folge 2: Die Regie")
        waitUntil { child() is PodcastEpisodeDetailFragment }
        return child() as PodcastEpisodeDetailFragment
    }

    /** The progress ring of the episode page's download button. */
    private fun progressOf(episode: PodcastEpisodeDetailFragment) =
        episode.requireView().findViewById<DownloadView>(R.id.fragment_podcast_episode_detail_download_button_icon)
            .getChildAt(1) as ProgressBar

    /** Downloads the episode as the user does on its page, with the device doing its part. */
    private fun download(episode: PodcastEpisodeDetailFragment, percent: Int): DownloadContentItem {
        // The item is fetched before the click so the test holds the object whose downloadId and
        // state it then waits on; the !! makes a null item fail the test here.
        val item = episode.downloadHandler.getOrCreate(episode.contentItem as ContentEntryAudio)!!
        episode.requireView().findViewById<View>(R.id.fragment_podcast_episode_detail_download_button_card).performClick()
        // Robolectric's device is on mobile data.
        confirmDialog(app.getString(R.string.allow_mobil_dialog_title))
        // The request must exist in the DownloadManager before DeviceDownloads.report can move it;
        // a downloadId below 0 means none has been enqueued yet.
        waitUntil { item.downloadId >= 0 && downloads().getRequest(item.downloadId) != null }
        // A percent of 100 finishes the download, so isDownloaded() turns true; 40 leaves it
        // running with the progress ring at 40.
        DeviceDownloads.report(item.downloadId, percent)
        return item
    }

    @Test
    fun theOverviewListsThePodcastsAndAPodcastsPageItsPublishedEpisodes() {
        openPodcast("Comedy am Morgen")
        assertTrue(texts(overlay(home)).contains("Comedy am Morgen"))
        // Only episode titles are compared, and their order matters: Folge 2 must come before
        // Folge 1.
        assertEquals(listOf("Folge 2: Der Wecker", "Folge 1: Der Anfang"), texts(overlay(home)).filter { it.startsWith("Folge ") })

        // Back on the overview, whose view is made anew, another podcast opens.
        home.onBackPressed()
        waitUntil { child() is PodcastOverviewFragment && texts(child()!!.view).contains("Musikgeschichten") }
        tapOn(child()!!.requireView(), "Musikgeschichten")
        waitUntil { child() is PodcastDetailFragment && texts(child()!!.view).contains("Musikgeschichten") }
    }

    @Test
    fun anEpisodePlaysPausesIsSharedAndOpensItsPodcast() {
        val view = openEpisode().requireView()
        assertTrue(texts(view).containsAll(listOf("Folge 2: Die Regie", "Wer die Knöpfe drückt.", "Hinter dem Mikro")))
        val play = view.findViewById<View>(R.id.fragment_podcast_episode_detail_play_pause_button_card)
        play.performClick()
        passUntil { player.isPlayingAudio.value == true }
        // 9302 is the episode's id; it is also the last path segment of the share link checked
        // below.
        assertEquals(9302L, player.audioItemData.value!!.id)
        play.performClick()
        passUntil { player.isPlayingAudio.value == false }

        home.findViewById<View>(R.id.overlay_container_header_share_icon_wrapper).performClick()
        // Drains the started activities until the chooser; first() throws if none was started,
        // failing the test.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        // The shared text is the episode title, a line break, then the episode's link.
        assertEquals("Folge 2: Die Regie\nhttps://www.example.org/podcast/303/9302",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        view.findViewById<View>(R.id.fragment_podcast_episode_podcast_view).performClick()
        waitUntil { child() is PodcastDetailFragment && texts(child()!!.view).contains("Folge 1: Das Studio") }

        // Another episode opened from there; back on the first page, it shows its own episode.
        tapOn(child()!!.requireView(), "Folge 1: Das Studio")
        waitUntil { child() is PodcastEpisodeDetailFragment && texts(child()!!.view).contains("Folge 1: Das Studio") }
        // The first back leaves the second episode and the second leaves the podcast page,
        // returning to the first episode.
        home.onBackPressed()
        home.onBackPressed()
        // The returning fragment gets its view again, so the wait needs a non-null view before its
        // texts can be read.
        waitUntil { child() is PodcastEpisodeDetailFragment && child()!!.view != null }
        assertTrue(texts(child()!!.view).contains("Folge 2: Die Regie"))
    }

    @Test
    fun aDownloadedEpisodePlaysFromItsPageOnTheWayBackFromItsPodcast() {
        val episode = openEpisode()
        val item = download(episode, 100)
        // Only a finished download turns the download button into a play button, which the last
        // step uses.
        waitUntil { item.isDownloaded() }
        episode.requireView().findViewById<View>(R.id.fragment_podcast_episode_podcast_view).performClick()
        waitUntil { child() is PodcastDetailFragment }
        home.onBackPressed()
        // Identity, not type: the very fragment opened first must come back, with its view
        // recreated.
        waitUntil { child() === episode && episode.view != null }

        episode.requireView().findViewById<View>(R.id.fragment_podcast_episode_detail_download_button_card).performClick()
        passUntil { player.isPlayingAudio.value == true }
        // The player's item is the downloaded item itself, so playback starts from the device
        // copy.
        assertEquals(item, player.audioItemData.value)
    }

    @Test
    fun anEpisodeDownloadsWithItsProgressAndACancelledDownloadStops() {
        val episode = openEpisode()
        val progress = progressOf(episode)
        val item = download(episode, 40)
        // Shown at 40 means the ring follows the percent reported by the device.
        waitUntil { progress.isShown && progress.progress == 40 }
        // A second tap on the running download cancels it.
        episode.requireView().findViewById<View>(R.id.fragment_podcast_episode_detail_download_button_card).performClick()
        waitUntil { item.downloadState.state == UiDownloadState.START && !progress.isShown }
        // The cancel removes the request from the DownloadManager as well, so none are left.
        assertEquals(0, downloads().requestCount)
    }

    @Test
    fun aFailedDownloadOrOneRemovedOnTheDeviceShowsTheDownloadButtonAgain() {
        val episode = openEpisode()
        val progress = progressOf(episode)
        val item = download(episode, 40)
        waitUntil { progress.isShown && progress.progress == 40 }
        // Marks the device's request as failed, as the system would report it.
        shadowOf(downloads().getRequest(item.downloadId)).status = DownloadManager.STATUS_FAILED
        waitUntil { item.downloadState.state == UiDownloadState.START && !progress.isShown }
        assertEquals(app.getString(R.string.download_error_message), shadowOf(latestDialog()).message)
        // Dismisses the error dialog so the second download starts without a dialog in the way.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)

        // A new download on the same page; the checks after it keep using the first item.
        download(episode, 40)
        waitUntil { progress.isShown && progress.progress == 40 }
        // Removed through the system DownloadManager, as if removed on the device, not through the
        // app.
        app.getSystemService(DownloadManager::class.java).remove(item.downloadId)
        waitUntil { item.downloadState.state == UiDownloadState.START && !progress.isShown }
    }

    @Test
    fun myPodcastsListADownloadedEpisodeAndPlayItFromTheDeviceUntilItIsDeleted() {
        val item = download(openEpisode(), 100)
        waitUntil { item.isDownloaded() }
        // The user page's list, which shows downloaded episodes.
        val list = pageList(home, HomePage.USER)
        waitUntil { texts(list).contains("Folge 2: Die Regie") }
        // Closes the episode overlay so the row on the user page can be found and tapped.
        home.findViewById<View>(R.id.overlay_container_header_close_icon_wrapper).performClick()
        val row = rowOf(list, "Folge 2: Die Regie")
        assertTrue(texts(row).contains("Hinter dem Mikro"))
        // filePath holds a URI string, so its path is taken before the file's size is checked.
        assertTrue(File(Uri.parse(item.filePath).path!!).length() > 0)

        row.findViewById<View>(R.id.podcast_episode_button_play_pause).performClick()
        passUntil { player.isPlayingAudio.value == true }
        assertEquals(item, player.audioItemData.value)

        // A long press on the row's download button deletes the download.
        row.findViewById<View>(R.id.podcast_episode_button_download).performLongClick()
        // The wait needs both the item's state and the row to change, because the list updates on
        // its own after the state does.
        waitUntil { !item.isDownloaded() && !texts(list).contains("Folge 2: Die Regie") }
        assertTrue(!File(Uri.parse(item.filePath).path!!).exists())
    }
}
