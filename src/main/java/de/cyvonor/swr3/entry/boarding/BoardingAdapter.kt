/*
 * Supplies the onboarding pages to a RecyclerView. Each item's type selects an info page, a state
 * selection page or a region selection page. The bound holders are recorded by position, so that
 * choosing a state can update the region page that follows it.
 */
package de.cyvonor.swr3.entry.boarding

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.register.AppRegisterStorage

class BoardingAdapter(private val skipClick: () -> Unit, private val nextClick: () -> Unit, private val stateClick: (state: BoardingState) -> Unit, private val regionClick: (region: BoardingRegion) -> Unit, private val appRegisterStorage: AppRegisterStorage) : RecyclerView.Adapter<BoardingViewHolder>() {
    private var list = listOf<BoardingItem>()
    /**
     * Position mapped to the last holder bound there. Entries are overwritten on rebind but never
     * removed.
     */
    private var holderMap = HashMap<Int, BoardingViewHolder>()

    companion object {
        private const val INFO = 0
        private const val STATE = 1
        private const val REGION = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            STATE -> {
                val view = inflater.inflate(R.layout.item_boarding_state_selection, parent, false)
                BoardingStateSelectionViewHolder(view, nextClick, skipClick, stateClick)
            }
            REGION -> {
                val view = inflater.inflate(R.layout.item_boarding_region_selection, parent, false)
                // The region page receives the state stored at creation time. Later choices reach
                // it through updateOnStateSelection.
                BoardingRegionSelectionViewHolder(view, regionClick, skipClick, appRegisterStorage.getBoardingState())
            }
            else -> {
                val view = inflater.inflate(R.layout.item_boarding_info, parent, false)
                BoardingInfoViewHolder(view, skipClick, nextClick)
            }
        }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: BoardingViewHolder, position: Int) {
        holderMap[position] = holder
        holder.bind(list[position])
    }

    /**
     * Assumes the region page sits directly after the state page: a state chosen at position 2
     * updates the holder at 3. If that holder is not bound yet, or is of another type, nothing
     * happens.
     */
    fun updateOnStateSelection(pos: Int, state: BoardingState){
        holderMap[pos + 1].let { viewHolder ->
            if(viewHolder is BoardingRegionSelectionViewHolder){
                viewHolder.update(state)
            }
        }
    }

    var items: List<BoardingItem>
        get() = list
        set(list) {
            this.list = list
            // Rebinds every page, which refills holderMap as positions are bound.
            notifyDataSetChanged()
        }

    /**
     * Any item that is not a state or region selection item falls back to the info layout.
     */
    override fun getItemViewType(position: Int): Int = when (list[position]) {
        is BoardingStateSelectionItem -> STATE
        is BoardingRegionSelectionItem -> REGION
        else -> INFO
    }
}
