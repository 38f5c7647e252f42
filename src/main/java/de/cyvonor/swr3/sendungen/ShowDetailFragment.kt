/*
 * Shows one audio entry on the episode detail layout. newInstance puts the entry and navigation
 * delegate in the companion, and onAttach injects the handlers and tracks the screen when an entry
 * is set. onCreateView fills the cover, title, date line and teaser, then connects play/pause
 * through AudioItemObserveHelper and the download button through DownloadView.
 */
package de.cyvonor.swr3.sendungen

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
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.ui.DownloadView
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.AudioItemObserveHelper
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.register.ImageFormat

import javax.inject.Inject

/**
 * One show: cover, title, date and length, description, play/pause and download. It uses the
 * episode page's layout without the podcast part.
 */
class ShowDetailFragment : Fragment() {

    @Inject
    lateinit var playerHandler: PlayerHandler

    @Inject
    lateinit var downloadHandler: DownloadHandler

    @Inject
    lateinit var dialogHandler: DialogHandler

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The handlers are injected here, before onCreateView reads them; reading a lateinit field
        // before injection throws.
        DaggerWrapper.inject(this)
        show?.let {
            // The second argument falls back to an empty string for a missing title, while the
            // third gets the title as it is, null included.
            TboApplication.tracking.trackScreen(
                "Sendungen", it.title ?: "", it.title, it.id.toString(), "Audio-Seite", it.updatedAt
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_podcast_episode_detail, container, false)
        val cover: ContentImageView = view.findViewById(R.id.fragment_podcast_episode_detail_image)
        val dateDuration: TextView = view.findViewById(R.id.fragment_podcast_episode_detail_date_duration)
        val title: TextView = view.findViewById(R.id.fragment_podcast_episode_detail_title)
        val separatorLine: View = view.findViewById(R.id.separator_line2)
        val description: TextView = view.findViewById(R.id.fragment_podcast_episode_detail_description)
        val downloadButton: CardView = view.findViewById(R.id.fragment_podcast_episode_detail_download_button_card)
        val downloadIcon: DownloadView = view.findViewById(R.id.fragment_podcast_episode_detail_download_button_icon)
        val playPauseButton: CardView = view.findViewById(R.id.fragment_podcast_episode_detail_play_pause_button_card)
        val playPauseIcon: ImageView = view.findViewById(R.id.fragment_podcast_episode_detail_play_pause_button_icon)
        // The shared layout's podcast section is hidden for every show, even when no entry is set.
        view.findViewById<View>(R.id.fragment_podcast_episode_podcast_view).visibility = View.GONE
        downloadIcon.setIconColor(R.color.white_500)

        // Without an entry the view keeps the layout's defaults, with no cover, text, play or
        // download wiring.
        val entry = show ?: return view
        cover.setContent(entry.thumbRef, ImageFormat.SQUARE)
        title.text = entry.title
        // The date line fills the format string with the formatted update time and the readable
        // duration.
        dateDuration.text = getString(
            R.string.podcast_episode_date_duration_format,
            DayTimeUtils.getContentItemFormattedDate(entry.updatedAt),
            entry.durationReadable
        )
        // A missing teaser hides the description together with the separator line; an empty but
        // non-null teaser still shows both.
        if (entry.teaser == null) {
            separatorLine.visibility = View.GONE
            description.visibility = View.GONE
        } else description.text = entry.teaser

        // observe(this) ties the play/pause button's state to this fragment's lifecycle.
        AudioItemObserveHelper(entry, playerHandler, null, null, playPauseButton, playPauseIcon).observe(this)

        // When getOrCreate returns null the download button is hidden. Otherwise, for an already
        // downloaded entry, the callback asks the stored navigation delegate to play it, which
        // does nothing when that delegate is null.
        downloadHandler.getOrCreate(entry)?.let { downloadItem ->
            downloadIcon.bind(downloadHandler, downloadItem, dialogHandler,
                onAlreadyDownloaded = { navigationDelegate?.onPlayIconClicked(entry) },
                downloadButton, viewLifecycleOwner)
        } ?: run { downloadButton.visibility = View.GONE }

        return view
    }

    companion object {
        /**
         * Like the episode page, the show and listener live here and the last newInstance call
         * wins.
         */
        private var show: ContentEntryAudio? = null
        private var navigationDelegate: NavigationDelegate? = null

        @JvmStatic
        fun newInstance(show: SubContent, navigationDelegate: NavigationDelegate?): ShowDetailFragment {
            // A SubContent that is not a ContentEntryAudio stores null, so the next fragment
            // tracks nothing and shows the empty layout.
            this.show = show as? ContentEntryAudio
            this.navigationDelegate = navigationDelegate
            return ShowDetailFragment()
        }
    }
}
