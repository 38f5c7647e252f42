package de.cyvonor.swr3.podcast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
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
 * The episodes of one podcast, each with play and download buttons; a tap opens the episode.
 */
class PodcastEpisodeAdapter(
    private val navigationRequestListener: NavigationDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val playerHandler: PlayerHandler,
    private val downloadHandler: DownloadHandler
) : RecyclerView.Adapter<PodcastEpisodeAdapter.EpisodeViewHolder>() {

    private var podcast: ContentCollection? = null
    private val episodes = mutableListOf<ContentEntryAudio>()

    fun update(podcast: ContentCollection?) {
        this.podcast = podcast
        episodes.clear()
        podcast?.data?.let { episodes.addAll(it.filterIsInstance<ContentEntryAudio>()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder =
        EpisodeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_audio_entry, parent, false))

    override fun getItemCount(): Int = episodes.size

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(episodes[position])
    }

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.item_audio_entry_title)
        private val dateDurationTextView: TextView = itemView.findViewById(R.id.item_audio_entry_date_duration)
        private val playbackCommandView: PlaybackCommandView = itemView.findViewById(R.id.item_audio_entry_play)
        private val playingIndicatorView: PlayingIndicatorView = itemView.findViewById(R.id.item_audio_entry_playing_indicator)
        private val downloadView: DownloadView = itemView.findViewById(R.id.item_audio_entry_download)

        fun bind(episode: ContentEntryAudio) {
            titleTextView.text = episode.title
            dateDurationTextView.text = itemView.context.getString(
                R.string.podcast_episode_date_duration_format,
                DayTimeUtils.getPodcastItemFormattedDate(episode.updatedAt),
                episode.durationReadable
            )
            AudioItemObserveHelper(
                contentItem = episode,
                playerHandler = playerHandler,
                playbackCommandView = playbackCommandView,
                playingIndicatorView = playingIndicatorView,
                contentCollection = podcast
            ).observe(lifecycleOwner)

            downloadHandler.getOrCreate(episode)?.let { downloadItem ->
                // The podcast goes along with the download, so "Meine Podcasts" can show it.
                podcast?.let { downloadItem.collection = it }
                downloadView.bind(
                    downloadHandler, downloadItem, downloadHandler.dialogHandler,
                    onAlreadyDownloaded = { playerHandler.playAudioItem(episode) },
                    null, lifecycleOwner
                )
            }

            itemView.setOnClickListener {
                podcast?.let { navigationRequestListener?.onShowOverlayRequest(OverlayNavigationItem.PODCAST_EPISODE_DETAIL, it, episode) }
            }
        }
    }
}
