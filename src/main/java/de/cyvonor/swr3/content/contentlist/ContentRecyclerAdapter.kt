/*
 * Turns an ordered list of content blocks into one RecyclerView row per block, each with a view
 * holder and a nested sub-adapter. update() diffs the new blocks against the current ones. It
 * rebuilds the per-position adapter list only when the sequence of block types changes, then
 * dispatches the changes. getItemViewType sorts block types into four holder kinds, and
 * onBindViewHolder hands each holder its block, its sub-adapter and the shared navigation,
 * lifecycle and handler objects. items and adapters are parallel lists that must keep the same
 * length and order.
 */
package de.cyvonor.swr3.content.contentlist

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.api.cover.GlideApp
import de.cyvonor.swr3.content.ModuleType
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentBlocks
import de.cyvonor.swr3.content.pojo.ContentBlocksDiffCallback
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.structure.BaseAdapter
import de.cyvonor.swr3.home.ContentUpdateCallback
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.tracking.TrackingAnalytics

class ContentRecyclerAdapter(
    private val navigationDelegate: NavigationDelegate?,
    private val lifecycleOwner: LifecycleOwner,
    private val handlerDelegate: HandlerDelegate,
    private val updateCallback: ContentUpdateCallback? = null
) : RecyclerView.Adapter<ContentViewHolderBase>() {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; an
     * unknown code falls back to the data layout.
     */
    companion object {
        private const val EMPTY = 1
        private const val BREAKING = 2
        private const val DATA = 3
        private const val INFO = 4
    }

    /**
     * Current blocks, one per row; replaced wholesale on each update.
     */
    private val items: ArrayList<ContentBlock> = ArrayList()
    /**
     * Sub-adapter for each row at the same index as items, so its size must match items whenever a
     * bind happens.
     */
    private val adapters: ArrayList<BaseAdapter<SubContent>> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolderBase {
        return when (viewType) {
            DATA -> ContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_module, parent, false)
            )
            EMPTY -> EmptyContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_module_empty, parent, false)
            )
            BREAKING -> BreakingContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_module_breaking, parent, false)
            )
            // Info rows reuse the breaking layout but get their own holder, which filters
            // navigation callbacks.
            INFO -> InfoContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_module_breaking, parent, false)
            )
            else -> ContentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_content_module, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ContentViewHolderBase, position: Int) {
        // Reads adapters by position, which only works because createAdapterList keeps it aligned
        // with items.
        holder.bind(items[position], adapters[position], navigationDelegate, lifecycleOwner, handlerDelegate)
    }

    override fun getItemViewType(position: Int): Int {
        // All six EMPTY_* variants collapse into one view type, so for example EMPTY_WEATHER and
        // EMPTY_NEWS share the empty layout and holder.
        return when (items[position].type) {
            ModuleType.EMPTY,
            ModuleType.EMPTY_NEWS,
            ModuleType.EMPTY_PLAYLIST,
            ModuleType.EMPTY_PODCAST,
            ModuleType.EMPTY_TRAFFIC,
            ModuleType.EMPTY_WEATHER -> EMPTY

            ModuleType.BREAKING -> BREAKING
            ModuleType.INFO -> INFO
            else -> DATA
        }
    }

    override fun onViewRecycled(holder: ContentViewHolderBase) {
        super.onViewRecycled(holder)
        // Clears any Glide image load tied to the recycled row; a failure is logged instead of
        // thrown.
        try {
            GlideApp.with(holder.itemView).clear(holder.itemView)
        } catch (e: Exception) {
            TrackingAnalytics.logError(e)
        }
    }

    fun update(contentBlocks: ContentBlocks) {
        // Adapters are rebuilt only when type order or count differs, e.g. [BREAKING, INFO] to
        // [INFO, BREAKING] rebuilds, while the same types with new content keep the existing
        // adapters.
        if (!items.equalTypes(contentBlocks)) {
            createAdapterList(contentBlocks)
        }
        // The diff must be computed before items is overwritten, because it needs both the old and
        // the new lists.
        val result = DiffUtil.calculateDiff(ContentBlocksDiffCallback(this.items, contentBlocks))
        this.items.clear()
        this.items.addAll(contentBlocks)
        result.dispatchUpdatesTo(this)
        // Runs on the main looper one second after the update; the post is not tied to the
        // adapter's lifetime.
        Handler(Looper.getMainLooper()).postDelayed({ updateCallback?.onContentUpdated() }, 1000L)
    }

    private fun createAdapterList(contentBlocks: List<ContentBlock>?) {
        adapters.clear()
        // A null list leaves adapters empty.
        contentBlocks?.forEach { adapters.add(it.type.adapter) }
    }

    /**
     * True only when both lists have the same length and the same type at every index; null is
     * never equal.
     */
    private fun List<ContentBlock>.equalTypes(contentBlocks: List<ContentBlock>?): Boolean {
        if (contentBlocks == null) {
            return false
        }
        if (size != contentBlocks.size) {
            return false
        }
        for (i in indices) {
            if (this[i].type != contentBlocks[i].type) {
                return false
            }
        }
        return true
    }
}
