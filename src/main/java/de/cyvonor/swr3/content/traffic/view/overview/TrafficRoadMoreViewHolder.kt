/*
 * Binds the closing "more" row of the traffic overview. It hides the row's divider when this row
 * stands alone. A tap asks the navigation delegate to open the traffic detail overlay for the
 * row's sub content, with a fixed "more traffic dispatches" header.
 */
package de.cyvonor.swr3.content.traffic.view.overview

import android.view.View
import android.widget.LinearLayout

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent
import de.cyvonor.swr3.home.NavigationDelegate

class TrafficRoadMoreViewHolder(itemView: View, private val isOnlyItem: Boolean) : BaseTrafficRoadsViewHolder(itemView) {
    private val dividerLayout: LinearLayout = itemView.findViewById(R.id.divider_layout)

    override fun bind(
        item: TrafficIncidentsSubContent,
        clickListener: NavigationDelegate?
    ) {
        dividerLayout.visibility = if (isOnlyItem) {
            View.GONE
        } else {
            View.VISIBLE
        }

        itemView.setOnClickListener {
            // TRAFFIC_DETAIL is one shared item whose header title is overwritten on each tap, so
            // it carries the title of the row tapped last. If the delegate is null, a tap does
            // nothing.
            OverlayNavigationItem.TRAFFIC_DETAIL.let {
                it.overlayHeaderTitle = itemView.context.getString(R.string.more_traffic_dispatches)
                clickListener?.onShowOverlayRequest(it, item)
            }

        }

    }
}
