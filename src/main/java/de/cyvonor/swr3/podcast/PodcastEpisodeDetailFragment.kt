/*
 * Shows one podcast episode with its cover, date and duration, title, teaser, play/pause and
 * download buttons, and a link back to its podcast. The podcast, episode and navigation listener
 * come from newInstance and live in fields. onCreate injects the navigation, player, download and
 * dialog handlers before onCreateView uses them. onCreateView hands the episode to
 * AudioItemObserveHelper, which drives the play/pause button. It also gets or creates a
 * DownloadContentItem for the download view, whose already-downloaded action plays the episode
 * through the navigation listener. As ShareableContent it offers the episode as contentItem.
 */
package de.cyvonor.swr3.podcast

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.ShareableContent
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.download.DownloadContentItem
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.ui.DownloadView
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.AudioItemObserveHelper
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.register.ImageFormat
import javax.inject.Inject

class PodcastEpisodeDetailFragment :
    Fragment(), ShareableContent {

    private lateinit var playPauseIcon: ImageView
    private lateinit var playPauseButton: CardView

    @Inject
    lateinit var navigationManager: NavigationManager
    @Inject
    lateinit var playerHandler: PlayerHandler

    @Inject
    lateinit var downloadHandler: DownloadHandler

    /**
     * Replaced on each onCreateView, so it always belongs to the current view.
     */
    private var downloadContentItem: DownloadContentItem? = null

    @Inject
    lateinit var dialogHandler: DialogHandler

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tracks only when both episode and podcast are set. Unlike the podcast page, it also
        // passes the episode's updatedAt. It uses the static tracking object, since injection
        // happens later, in onCreate.
        episode?.let { episode ->
            podcast?.let { podcast ->
                TboApplication.tracking.trackScreen(
                    "Podcasts",
                    podcast.title ?: "",
                    episode.title,
                    episode.id.toString(),
                    "Audio-Seite",
                    episode.updatedAt
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only with the fragment: a view recreated on the way back still needs it for
        // playItem and the podcast link; unlike the podcast page, there is no fallback from the
        // activity.
        navigationRequestListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, which reads all four injected handlers.
        DaggerWrapper.inject(this)
    }

    /**
     * Per-instance state, not arguments: opening another episode leaves these of this instance as
     * they are, but they are null after process restart.
     */
    private var episode: ContentEntryAudio? = null
    private var podcast: ContentCollection? = null
    private var navigationRequestListener: NavigationDelegate? = null

    companion object {

        @JvmStatic
        fun newInstance(
            podcast: SubContent?,
            episode: SubContent, navigationRequestListener: NavigationDelegate
        ): PodcastEpisodeDetailFragment = PodcastEpisodeDetailFragment().apply {

            this.podcast = podcast as? ContentCollection
            // Safe cast: a SubContent that is not a ContentEntryAudio leaves episode null. The
            // page then shows no episode data, and playItem does nothing.
            this.episode = episode as? ContentEntryAudio
            this.navigationRequestListener = navigationRequestListener
        }

    }

    /**
     * The shared item is the episode, or null when the cast in newInstance failed.
     */
    override val contentItem: ContentEntry?
        get() =  episode

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Defines the xml file for the fragment
        val view =
            inflater.inflate(R.layout.fragment_podcast_episode_detail, container, false)

        val podcastEpisodeCover: ContentImageView = view.findViewById(R.id.fragment_podcast_episode_detail_image)
        val podcastEpisodeDateDuration: TextView = view.findViewById(R.id.fragment_podcast_episode_detail_date_duration)
        val podcastEpisodeTitle: TextView = view.findViewById(R.id.fragment_podcast_episode_detail_title)
        val separatorLine2: View = view.findViewById(R.id.separator_line2)
        val downloadButton: CardView = view.findViewById(R.id.fragment_podcast_episode_detail_download_button_card)
        val downloadIcon: DownloadView = view.findViewById(R.id.fragment_podcast_episode_detail_download_button_icon)
        downloadIcon.setIconColor(R.color.white_500)
        playPauseButton = view.findViewById(R.id.fragment_podcast_episode_detail_play_pause_button_card)
        playPauseIcon = view.findViewById(R.id.fragment_podcast_episode_detail_play_pause_button_icon)
        val podcastEpisodeDetailDescription: TextView = view.findViewById(R.id.fragment_podcast_episode_detail_description)

        val podcastCover: ContentImageView = view.findViewById(R.id.item_podcast_cover_image_view)
        val podcastTitle: TextView = view.findViewById(R.id.item_podcast_title_text_view)
        val podcastContainer: View = view.findViewById(R.id.fragment_podcast_episode_podcast_view)


        // With a null episode the cover, title and date keep their layout defaults, and no play
        // state is observed. AudioItemObserveHelper observes with the fragment itself as lifecycle
        // owner, not viewLifecycleOwner.
        episode?.let {
            podcastEpisodeCover.setContent(it.thumbRef, ImageFormat.SQUARE)
            podcastEpisodeTitle.text = it.title
            // Durations above 3600 seconds use the hour-and-minute format; 5400 takes that branch,
            // while exactly 3600 falls to the minutes format. Both formatters get the seconds
            // scaled by DayTimeUtils.ONE_SECOND. With no context the text is set to null.
            podcastEpisodeDateDuration.text = context?.getString(
                R.string.podcast_episode_date_duration_format,
                DayTimeUtils.getContentItemFormattedDate(it.updatedAt),
                if (it.durationInSeconds > 3600)
                    DayTimeUtils.formatTimeWithHourMinutesLabeled(DayTimeUtils.ONE_SECOND * it.durationInSeconds)
                else
                    DayTimeUtils.formatTimeWithMinutesLabeled(DayTimeUtils.ONE_SECOND * it.durationInSeconds)
            )
            // Only a null teaser hides the description and its separator line.
            if (it.teaser == null) {
                separatorLine2.visibility = View.GONE
                podcastEpisodeDetailDescription.visibility = View.GONE
            } else podcastEpisodeDetailDescription.text = it.teaser

            // Check if this content item is the currently active one
            AudioItemObserveHelper(it, playerHandler, null, null, playPauseButton, playPauseIcon, podcast).observe(this)
        }

        // podcast for which this episode is displayed
        podcast?.let { podcastItem ->
            podcastCover.setContent(podcastItem.thumbRef, ImageFormat.SQUARE)
            podcastTitle.text = podcastItem.title
            // Passes this instance's listener, which may be null after process restart; the podcast
            // page then falls back to the activity.
            podcastContainer.setOnClickListener {
                // Each tap builds a new PodcastDetailFragment, titled with the podcast's title.
                navigationManager.openFragment(
                    PodcastDetailFragment.newInstance(podcastItem, navigationRequestListener),
                    podcastItem.title
                )
            }
        }

        //download
        downloadContentItem = downloadHandler.getOrCreate(episode)
        // The podcast goes along with the download, so "Meine Podcasts" can show it.
        podcast?.let { downloadContentItem?.collection = it }
        // When getOrCreate gives null, the download button is hidden. Otherwise the view is bound
        // with viewLifecycleOwner, so its updates end with this view, and a tap on an already
        // downloaded item calls playItem.
        downloadContentItem?.let { downloadItem ->
            downloadIcon.bind(downloadHandler,
                downloadItem,
                dialogHandler,
                onAlreadyDownloaded = { playItem() },
                downloadButton,
                viewLifecycleOwner
            )
        } ?: run {
            downloadButton.visibility = View.GONE
        }

        return view
    }

    /**
     * Playback goes through the navigation listener, not playerHandler. In this file its only
     * caller is the download view's already-downloaded action.
     */
    private fun playItem() {
        episode?.let {
            // Nothing plays when there is no listener, as after process restart.
            navigationRequestListener?.onPlayIconClicked(it)
        }
    }

}
