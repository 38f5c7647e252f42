/*
 * update stores one podcast and copies its ContentEntryAudio entries. Each row is an
 * AudioEntryViewHolder that gets its episode and the stored podcast, and formats dates with
 * DayTimeUtils.getPodcastItemFormattedDate.
 */
package de.cyvonor.swr3.podcast

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.PlayerHandler

/**
 * The episodes of one podcast, each with play and download buttons; a tap opens the episode.
 */
class PodcastEpisodeAdapter(
    private val navigationRequestListener: NavigationDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val playerHandler: PlayerHandler,
    private val downloadHandler: DownloadHandler
) : RecyclerView.Adapter<AudioEntryViewHolder>() {

    /**
     * Passed to every row, so that its tap and its download refer to this podcast. When it is
     * non-null, a tap opens the episode overlay.
     */
    private var podcast: ContentCollection? = null
    private val episodes = mutableListOf<ContentEntryAudio>()

    fun update(podcast: ContentCollection?) {
        this.podcast = podcast
        episodes.clear()
        // A null podcast, or one with null data, leaves no rows. Entries of other types are
        // skipped, and the rest keep their order.
        podcast?.data?.let { episodes.addAll(it.filterIsInstance<ContentEntryAudio>()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioEntryViewHolder = AudioEntryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_audio_entry, parent, false),
        navigationRequestListener, lifecycleOwner, playerHandler, downloadHandler, DayTimeUtils::getPodcastItemFormattedDate
    )

    override fun getItemCount(): Int = episodes.size

    override fun onBindViewHolder(holder: AudioEntryViewHolder, position: Int) {
        // All rows share the same podcast; only the episode differs by position.
        holder.bind(episodes[position], podcast)
    }
}
