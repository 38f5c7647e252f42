/*
 * Feeds podcast collections to OfflinePodcastViewHolder rows, all inflated from one layout
 * whatever the view type. update is the only way to change the data: it stores the block, copies
 * the given items into the adapter's own list and redraws every row. Each bind hands the holder
 * the shared listener, lifecycle owner, handler delegate and the current block.
 */
package de.cyvonor.swr3.podcast

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.user.OfflinePodcastViewHolder

class UserPodcastAdapter(private val listener: NavigationDelegate?,
                         private val lifecycleOwner: LifecycleOwner,
                         private val handlerDelegate: HandlerDelegate) : RecyclerView.Adapter<OfflinePodcastViewHolder>() {

    private val items = mutableListOf<ContentCollection>()
    private var contentBlock: ContentBlock? = null

    fun update(items: List<ContentCollection>, contentBlock: ContentBlock?) {
        this.contentBlock = contentBlock
        this.items.clear()
        this.items.addAll(items)
        // Makes every row rebind, so each one picks up the new block as well as its new item.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflinePodcastViewHolder {
        return OfflinePodcastViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_podcast_episode, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OfflinePodcastViewHolder, position: Int) {
        holder.bind(items[position], listener, lifecycleOwner, handlerDelegate, contentBlock)
    }

}
