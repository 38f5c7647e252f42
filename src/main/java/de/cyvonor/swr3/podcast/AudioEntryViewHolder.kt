/*
 * Binds one ContentEntryAudio into a row in a fixed order: the text, then an
 * AudioItemObserveHelper for the play button and playing indicator, then the DownloadView if
 * downloadHandler yields a download item, and last the click listener. The podcast may be null. In
 * that case nothing is attached to the download, and a tap goes to the show overlay. Every step
 * uses the handlers and the lifecycle owner passed in at construction.
 */
package de.cyvonor.swr3.podcast

import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.ui.DownloadView
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.AudioItemObserveHelper
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

/**
 * A row of an audio entry (a podcast's episode or a show) with title, date and duration, play and
 * download buttons; the date is written by [formatDate]. A tap opens the episode of its podcast, or
 * the show where there is no podcast.
 */
class AudioEntryViewHolder(
    itemView: View,
    private val navigationRequestListener: NavigationDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val playerHandler: PlayerHandler,
    private val downloadHandler: DownloadHandler,
    private val formatDate: (Long) -> String?
) : RecyclerView.ViewHolder(itemView) {
    private val titleTextView: TextView = itemView.findViewById(R.id.item_audio_entry_title)
    private val dateDurationTextView: TextView = itemView.findViewById(R.id.item_audio_entry_date_duration)
    private val playbackCommandView: PlaybackCommandView = itemView.findViewById(R.id.item_audio_entry_play)
    private val playingIndicatorView: PlayingIndicatorView = itemView.findViewById(R.id.item_audio_entry_playing_indicator)
    private val downloadView: DownloadView = itemView.findViewById(R.id.item_audio_entry_download)

    fun bind(episode: ContentEntryAudio, podcast: ContentCollection?) {
        titleTextView.text = episode.title
        // Fills the format string with the episode's updatedAt, run through formatDate, and its
        // readable duration.
        dateDurationTextView.text = itemView.context.getString(
            R.string.podcast_episode_date_duration_format,
            formatDate(episode.updatedAt),
            episode.durationReadable
        )
        // A new helper is made on each bind, so a reused row follows the episode it now shows.
        AudioItemObserveHelper(
            contentItem = episode,
            playerHandler = playerHandler,
            playbackCommandView = playbackCommandView,
            playingIndicatorView = playingIndicatorView,
            contentCollection = podcast
        ).observe(lifecycleOwner)

        // getOrCreate may return null. In that case the download view is not bound for this row.
        downloadHandler.getOrCreate(episode)?.let { downloadItem ->
            // The podcast goes along with the download, so "Meine Podcasts" can show it.
            podcast?.let { downloadItem.collection = it }
            downloadView.bind(
                downloadHandler, downloadItem, downloadHandler.dialogHandler,
                onAlreadyDownloaded = { playerHandler.playAudioItem(episode) },
                null, lifecycleOwner
            )
        }

        // Replaces any earlier listener on each bind. Without a navigationRequestListener, a tap
        // does nothing.
        itemView.setOnClickListener {
            if (podcast != null) {
                // The episode overlay gets both the podcast and the episode, while the show
                // overlay gets only the episode.
                navigationRequestListener?.onShowOverlayRequest(OverlayNavigationItem.PODCAST_EPISODE_DETAIL, podcast, episode)
            } else {
                navigationRequestListener?.onShowOverlayRequest(OverlayNavigationItem.SHOW_DETAIL, episode)
            }
        }
    }
}
