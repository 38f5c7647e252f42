/*
 * Shows the regions of one state in a vertical list and enables the finish button only once a
 * region is tapped. bind creates the adapter with nothing marked. Each tap reports the region
 * through regionClick, rebuilds every item with that region passed along, redraws the list and
 * switches the button to its enabled background. update swaps in another state's regions and
 * resets the selection, but it only reaches the list after bind has created the adapter.
 */
package de.cyvonor.swr3.entry.boarding

import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R

class BoardingRegionSelectionViewHolder(
    itemView: View,
    private val regionClick: (BoardingRegion) -> Unit,
    private val skipClick: () -> Unit,
    state: BoardingState
) : BoardingViewHolder(itemView) {

    private val nextButton: CardView = itemView.findViewById(R.id.item_boarding_region_finish)
    private val nextButtonFrame: FrameLayout = itemView.findViewById(R.id.item_boarding_region_finish_frame)
    private val regionRV: RecyclerView = itemView.findViewById(R.id.item_boarding_region_rv)
    /**
     * Gates the finish button; a tap sets it, and update clears it.
     */
    private var regionSelected = false
    private var itemAdapter : BoardingRegionItemAdapter? = null
    /**
     * Var because update replaces it; it starts with the regions of the constructor's state.
     */
    private var regionList: List<BoardingRegion> = BoardingRegion.getRegionsForState(state)

    override fun bind(boardingItem: BoardingItem) {
        // Any other item type leaves the view untouched.
        if (boardingItem !is BoardingRegionSelectionItem) return
        nextButtonFrame.background = ContextCompat.getDrawable(TboApplication.appContext,R.drawable.bg_boarding_next_button_disabled)
        // Until a region is tapped, the finish button does nothing, while its background shows the
        // disabled state.
        nextButton.setOnClickListener { if (regionSelected) skipClick() }

        itemAdapter = BoardingRegionItemAdapter(buildRegionSelection(regionList, null)) { boardingRegion ->
            regionClick(boardingRegion)
            // Goes through the nullable property because the lambda runs later, after bind has
            // assigned it.
            itemAdapter?.list = buildRegionSelection(regionList, boardingRegion)
            // The whole list is redrawn so the earlier mark is replaced, not just the tapped row.
            itemAdapter?.notifyDataSetChanged()
            nextButtonFrame.background = ContextCompat.getDrawable(TboApplication.appContext,R.drawable.bg_boarding_next_button)
            regionSelected = true
        }
        regionRV.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        regionRV.adapter = itemAdapter
        regionRV.setHasFixedSize(true)
    }

    /**
     * Returns a list of [BoardingRegionItem]s which represent all available [BoardingRegion]s.
     * When selectedRegion is not null, the given selectedRegion will be marked as selected.
     */
    private fun buildRegionSelection(
        regionList: List<BoardingRegion>,
        selectedRegion: BoardingRegion?
    ): MutableList<BoardingRegionItem> {
        // Keeps regionList's order: three regions give three items, each carrying the same
        // selectedRegion, or null when nothing is picked.
        val selection = mutableListOf<BoardingRegionItem>()
        regionList.forEach {
            selection.add(BoardingRegionItem(it, selectedRegion))
        }
        return selection
    }

    /**
     * Rebuilds the list for a new state with nothing marked, and disables the finish button until
     * a region of the new state is picked.
     */
    fun update(state: BoardingState) {
        regionSelected = false
        nextButtonFrame.background = ContextCompat.getDrawable(TboApplication.appContext,R.drawable.bg_boarding_next_button_disabled)
        regionList = BoardingRegion.getRegionsForState(state)
        // Before bind, itemAdapter is null, so only the flag, background and regionList change,
        // and the next bind builds from the new list.
        itemAdapter?.list = buildRegionSelection(regionList, null)
        itemAdapter?.notifyDataSetChanged()
    }
}
