/*
 * Keeps only the ContentCollection entries of the list handed to update. Each one is shown in a
 * PodcastOverviewItemViewHolder built with the same navigation delegate.
 */
package de.cyvonor.swr3.podcast

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.home.NavigationDelegate

/**
 * The podcasts of one block; entries that are no podcast collection are left out.
 */
class PodcastAdapter(private val navigationRequestListener: NavigationDelegate?) :
    RecyclerView.Adapter<PodcastOverviewItemViewHolder>() {

    private val podcasts = mutableListOf<ContentCollection>()

    fun update(items: List<SubContent>) {
        podcasts.clear()
        // filterIsInstance keeps their order. For example, [collection A, other entry, collection
        // B] gives two rows: A, then B.
        podcasts.addAll(items.filterIsInstance<ContentCollection>())
        // Every row is rebound after each update.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastOverviewItemViewHolder =
        PodcastOverviewItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_overview, parent, false),
            navigationRequestListener
        )

    override fun getItemCount(): Int = podcasts.size

    override fun onBindViewHolder(holder: PodcastOverviewItemViewHolder, position: Int) {
        holder.bind(podcasts[position])
    }
}
