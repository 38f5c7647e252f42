/*
 * Binds one BoardingRegionItem to a row layout, showing the region name and a check mark for the
 * selection. A row click hands the region to the supplied lambda.
 */
package de.cyvonor.swr3.entry.boarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.swr3.app_implementation.common.R

/**
 * A region row: its name, a check mark when selected, and a click that picks it.
 */
class BoardingRegionItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_boarding_region, parent, false)) {

    /**
     * Both views are looked up once per holder and reused across binds.
     */
    private val name: TextView = itemView.findViewById(R.id.item_boarding_region_name)
    private val check: ImageView = itemView.findViewById(R.id.item_boarding_region_check)

    fun bind(item: BoardingRegionItem, regionClick: (BoardingRegion) -> Unit) {
        name.text = item.region.displayName
        // INVISIBLE rather than GONE keeps the check mark's space, so rows keep the same layout.
        check.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        // Replaced on every bind, so a recycled row reports the region it now shows.
        itemView.setOnClickListener { regionClick(item.region) }
    }
}
