package de.cyvonor.swr3.sendungen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.download.ui.DownloadView
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.AudioItemObserveHelper
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

/**
 * The shows of one block, each with play and download buttons; a tap opens the show. Entries that
 * are no audio entry are left out.
 */
class ShowAdapter(
    private val navigationDelegate: NavigationDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val playerHandler: PlayerHandler,
    private val downloadHandler: DownloadHandler
) : RecyclerView.Adapter<ShowAdapter.ShowViewHolder>() {

    private val shows = mutableListOf<ContentEntryAudio>()

    fun update(items: List<SubContent>) {
        shows.clear()
        shows.addAll(items.filterIsInstance<ContentEntryAudio>())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowViewHolder =
        ShowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_audio_entry, parent, false))

    override fun getItemCount(): Int = shows.size

    override fun onBindViewHolder(holder: ShowViewHolder, position: Int) {
        holder.bind(shows[position])
    }

    inner class ShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.item_audio_entry_title)
        private val dateDurationTextView: TextView = itemView.findViewById(R.id.item_audio_entry_date_duration)
        private val playbackCommandView: PlaybackCommandView = itemView.findViewById(R.id.item_audio_entry_play)
        private val playingIndicatorView: PlayingIndicatorView = itemView.findViewById(R.id.item_audio_entry_playing_indicator)
        private val downloadView: DownloadView = itemView.findViewById(R.id.item_audio_entry_download)

        fun bind(show: ContentEntryAudio) {
            titleTextView.text = show.title
            dateDurationTextView.text = itemView.context.getString(
                R.string.podcast_episode_date_duration_format,
                DayTimeUtils.getContentItemFormattedDate(show.updatedAt),
                show.durationReadable
            )
            AudioItemObserveHelper(
                contentItem = show,
                playerHandler = playerHandler,
                playbackCommandView = playbackCommandView,
                playingIndicatorView = playingIndicatorView
            ).observe(lifecycleOwner)

            downloadHandler.getOrCreate(show)?.let { downloadItem ->
                downloadView.bind(
                    downloadHandler, downloadItem, downloadHandler.dialogHandler,
                    onAlreadyDownloaded = { playerHandler.playAudioItem(show) },
                    null, lifecycleOwner
                )
            }

            itemView.setOnClickListener {
                navigationDelegate?.onShowOverlayRequest(OverlayNavigationItem.SHOW_DETAIL, show)
            }
        }
    }
}
