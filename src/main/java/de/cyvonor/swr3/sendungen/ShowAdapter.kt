/*
 * Backs a RecyclerView of show entries with a private list. update() swaps the list's contents and
 * redraws everything. onCreateViewHolder inflates the audio-entry layout and gives each
 * AudioEntryViewHolder the shared navigation delegate, lifecycle owner, player and download
 * handlers and a date formatter. onBindViewHolder passes the entry at a position to its holder.
 */
package de.cyvonor.swr3.sendungen

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.download.DownloadHandler
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.podcast.AudioEntryViewHolder

/**
 * The shows of one block, each with play and download buttons; a tap opens the show. Entries that
 * are no audio entry are left out.
 */
class ShowAdapter(
    private val navigationDelegate: NavigationDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val playerHandler: PlayerHandler,
    private val downloadHandler: DownloadHandler
) : RecyclerView.Adapter<AudioEntryViewHolder>() {

    /**
     * Changed only in update(); getItemCount and onBindViewHolder read it, so positions always
     * index into the list last set.
     */
    private val shows = mutableListOf<ContentEntryAudio>()

    fun update(items: List<SubContent>) {
        shows.clear()
        shows.addAll(items.filterIsInstance<ContentEntryAudio>())
        // Count and order can change freely, so the full list is redrawn; e.g. six items of which
        // two are audio entries leave two rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioEntryViewHolder = AudioEntryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_audio_entry, parent, false),
        navigationDelegate, lifecycleOwner, playerHandler, downloadHandler, DayTimeUtils::getContentItemFormattedDate
    )

    override fun getItemCount(): Int = shows.size

    override fun onBindViewHolder(holder: AudioEntryViewHolder, position: Int) {
        holder.bind(shows[position], null)
    }
}
