/*
 * Fills a RecyclerView from the liked tracks handed to update, using the layout resource id itself
 * as the view type so that onCreateViewHolder can inflate it directly and pick the matching
 * holder. Both holders are inner classes that read the adapter's items, handlerDelegate,
 * lifecycleOwner and trackPage. The header row starts playback through
 * handlerDelegate.playerHandler. Each song row hands its play button and playing indicator to an
 * OnDemandItemObserveHelper.
 */
package de.cyvonor.swr3.playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.ContentImageView
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.player.OnDemandItemObserveHelper
import de.cyvonor.swr3.player.OnDemandPlayMode
import de.cyvonor.swr3.player.cmds.ui.PlaybackCommandView
import de.cyvonor.swr3.player.ui.equalizer.PlayingIndicatorView

/**
 * The liked tracks of one tab. The first entry of the list stands for the header row, which plays
 * the tab's tracks one after the other; the tracks follow from the second entry on.
 */
class OfflineSongsOverviewAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val handlerDelegate: HandlerDelegate,
    private val trackPage: TrackPage
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A copy of the list last given to update. Entry 0 only takes up the header's position, and
     * its data is never shown.
     */
    private val items = mutableListOf<LikedTrackData>()

    /**
     * Replaces the whole list and rebinds every row. An empty list gives no rows at all, not even
     * the header.
     */
    fun update(items: List<LikedTrackData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Only the position decides, not the item there. For example, three items give one header and
     * two song rows.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == 0) R.layout.item_offline_songs_header else R.layout.item_offline_song

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is a layout id, so it can be inflated as it is.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.item_offline_songs_header) HeaderViewHolder(view) else SongViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind()
            is SongViewHolder -> holder.bind(items[position])
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.item_offline_songs_header_title)

        fun bind() {
            // Fills the format string with the tab's own title, taken from the TrackPage string
            // resource.
            titleTextView.text = itemView.context.getString(R.string.offline_songs_play_format, itemView.context.getString(trackPage.title))
            itemView.setOnClickListener {
                // Reads items at tap time, so it plays the entries of the latest update without
                // the header's entry. With a single item, it passes an empty list.
                handlerDelegate.playerHandler.playLikedTracks(items.drop(1), OnDemandPlayMode.ALL)
            }
        }
    }

    private inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImageView: ContentImageView = itemView.findViewById(R.id.item_offline_song_cover)
        private val titleTextView: TextView = itemView.findViewById(R.id.item_offline_song_title)
        private val artistTextView: TextView = itemView.findViewById(R.id.item_offline_song_artist)
        private val playbackCommandView: PlaybackCommandView = itemView.findViewById(R.id.item_offline_song_play)
        private val playingIndicatorView: PlayingIndicatorView = itemView.findViewById(R.id.item_offline_song_playing_indicator)

        fun bind(likedTrack: LikedTrackData) {
            coverImageView.setCover(likedTrack.refMdId)
            titleTextView.text = likedTrack.displayTitle
            artistTextView.text = likedTrack.displayArtist
            // A new helper is made on each bind, so a reused row follows the track it now shows.
            OnDemandItemObserveHelper(likedTrack, handlerDelegate, playbackCommandView, playingIndicatorView)
                .observe(lifecycleOwner)
        }
    }
}
