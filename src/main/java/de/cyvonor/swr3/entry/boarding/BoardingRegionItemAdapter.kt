/*
 * RecyclerView adapter for the region choice list; each row is bound to its BoardingRegionItem and
 * the shared regionClick callback.
 */
package de.cyvonor.swr3.entry.boarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BoardingRegionItemAdapter(
    var list: List<BoardingRegionItem>,
    private val regionClick: (BoardingRegion) -> Unit,
) :
    RecyclerView.Adapter<BoardingRegionItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardingRegionItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return BoardingRegionItemViewHolder(layoutInflater, parent)
    }

    override fun onBindViewHolder(holder: BoardingRegionItemViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item, regionClick)
    }

    /**
     * Read straight from the current list; reassigning list triggers no notify call here.
     */
    override fun getItemCount(): Int = list.size
}
