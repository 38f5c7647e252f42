/*
 * Holds the news audio entries for a RecyclerView and binds each one through
 * NewsAudioItemViewHolder. New lists arrive through update, which diffs them against the current
 * ones. isSubAdapter picks the layout and is forwarded to every holder. The lifecycle owner,
 * handler delegate and selection delegate are passed unchanged to each bind.
 */
package de.cyvonor.swr3.newscast

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.home.NavigationDelegate

class NewsPlaylistAudioAdapter (
    val navigationRequestListener: NavigationDelegate?,
    val lifecycleOwner: LifecycleOwner,
    val handlerDelegate: HandlerDelegate,
    private val newscastSelectedDelegate: NewscastSelectedDelegate?,
    private val isSubAdapter: Boolean = false
): RecyclerView.Adapter<NewsAudioItemViewHolder>() {

    /**
     * Changed only by update; binding and the item count both read from it.
     */
    private val items = mutableListOf<NewsAudioContent>()

    fun update(newsAudioList: List<NewsAudioContent>) {
        val diffCallback = NewsContentDiffCallback(items, newsAudioList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // The old list must be replaced between calculateDiff and dispatchUpdatesTo; clearing
        // first would make the diff compare the new list with itself, and dispatching first would
        // let rebinding read stale items.
        items.clear()
        items.addAll(newsAudioList)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsAudioItemViewHolder {
        val holder =
            if(isSubAdapter) {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_newscast_audio_subitem,
                    parent,
                    false
                )
                NewsAudioItemViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_newscast_audio,
                    parent,
                    false
                )
                NewsAudioItemViewHolder(view)
            }
        return holder
    }

    override fun onBindViewHolder(holder: NewsAudioItemViewHolder, position: Int) {
        // The content block is always null for these rows.
        holder.bind(items[position], isSubAdapter, navigationRequestListener,
            lifecycleOwner, handlerDelegate, null, newscastSelectedDelegate = newscastSelectedDelegate)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
