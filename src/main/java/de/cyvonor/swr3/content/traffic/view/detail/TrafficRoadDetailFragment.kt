package de.cyvonor.swr3.content.traffic.view.detail

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayRecyclerFragment
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent
import de.cyvonor.utils.UiUtils

class TrafficRoadDetailFragment : OverlayRecyclerFragment() {
    companion object {
        private var trafficIncidents: TrafficIncidents? = null
        @JvmStatic
        fun newInstance(trafficIncidents: SubContent): TrafficRoadDetailFragment {
            // The incidents are handed over in a companion field that the new instance copies, so
            // each instance keeps the road it was made for, and one the system makes again takes
            // the road opened last. A SubContent that is not a TrafficIncidentsSubContent stores null.
            this.trafficIncidents = ((trafficIncidents as? TrafficIncidentsSubContent)?.trafficIncidents)
            return TrafficRoadDetailFragment()
        }
    }

    private val trafficIncidents: TrafficIncidents? = Companion.trafficIncidents

    override fun onAttach(context: Context) {
        super.onAttach(context)
        TboApplication.tracking.trackScreen("Aktuell", "Verkehr", "Verkehrsmeldung ${trafficIncidents?.road}", null, "Applikation", 0, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // With no incidents the base view is returned without an adapter, so the list stays empty.
        if (trafficIncidents == null) {
            return view
        }

        // The null check above makes the !! hold, since the instance's field does not change.
        val types = TrafficIncidentsSubContent.createSortedTypeTrafficIncidentsFrom(trafficIncidents!!)
        val adapter =
                TrafficTypeAdapter(types)

        recyclerView.addItemDecoration(RecyclerItemDecoration)
        recyclerView.addItemDecoration(ContentItemPaddingDecoration)
        recyclerView.adapter = adapter

        return view
    }

    /**
     * Only the first adapter position gets the top list padding. ContentItemPaddingDecoration
     * covers every other position, so each row gets exactly one of the two offsets.
     */
    object RecyclerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = UiUtils.getDimensPx(R.dimen.traffic_road_list_padding_top)
            }
        }
    }

    object ContentItemPaddingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = UiUtils.getDimensPx(R.dimen.traffic_road_list_content_item_padding_top)
            }
        }
    }

}
