/*
 * Binds one road row in the traffic overview. The row's representation type picks its icon, its
 * long title format and, for highways and federal roads only, a coloured badge with the road name.
 * The row then shows a warnings line when there are warnings, and the incident count. A tap opens
 * the traffic detail overlay titled with the long title. Last, a spoken description is assembled
 * from the texts already set, so it is built after those views are filled.
 */
package de.cyvonor.swr3.content.traffic.view.overview

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent
import de.cyvonor.swr3.home.NavigationDelegate

class TrafficRoadViewHolder(itemView: View) : BaseTrafficRoadsViewHolder(itemView) {
    private val imageView: ImageView =
            itemView.findViewById(R.id.traffic_road_image_view)
    private val roadTitleTextView: TextView =
            itemView.findViewById(R.id.traffic_road_teaser_text_view)
    private val warningsTextView: TextView =
            itemView.findViewById(R.id.traffic_road_warnings_text_view)
    private val longTitleTextView: TextView =
            itemView.findViewById(R.id.traffic_road_long_title_text_view)
    private val incidentsNumberTextView: TextView =
            itemView.findViewById(R.id.traffic_incidents_number_text_view)

    override fun bind(
        item: TrafficIncidentsSubContent,
        clickListener: NavigationDelegate?
    ) {
        val road = item.trafficIncidents.road
        val representationType = item.representationType

        // Only the highway and federal branches set the badge text and its colour; the other roads
        // show no badge text.
        roadTitleTextView.text = null
        // Highway and federal roads get their own icons, and every other type shares
        // ic_traffic_other. Each named type wraps the road in its own format string, and any type
        // not listed changes neither the icon nor the long title.
        when (representationType) {
            TrafficIncidents.RepresentationType.HIGHWAY_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_highway))
                longTitleTextView.text = itemView.context.getString(R.string.highway_format, road)
                roadTitleTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.white_500))
                roadTitleTextView.text = road
            }
            TrafficIncidents.RepresentationType.FEDERAL_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_federal))
                longTitleTextView.text = itemView.context.getString(R.string.federal_format, road)
                roadTitleTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_500))
                roadTitleTextView.text = road
            }
            TrafficIncidents.RepresentationType.LAND_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_other))
                longTitleTextView.text = itemView.context.getString(R.string.land_road_format, road)
            }
            TrafficIncidents.RepresentationType.CIRCLE_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_other))
                longTitleTextView.text = itemView.context.getString(R.string.circle_road_format, road)
            }
            TrafficIncidents.RepresentationType.REGIONAL_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_other))
                longTitleTextView.text = itemView.context.getString(R.string.regional_road_format, road)
            }
            TrafficIncidents.RepresentationType.STATE_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_other))
                longTitleTextView.text = itemView.context.getString(R.string.state_road_format, road)
            }
            // Other roads show the bare road name as the long title, with no format string around
            // it.
            TrafficIncidents.RepresentationType.OTHER_ROAD -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_traffic_other))
                longTitleTextView.text = road
            }
            else -> Unit
        }

        // One warning picks the singular string, and two or more pick the plural, for example 3
        // with warnings_format. Zero or fewer hides the line. Visibility is set in both branches,
        // so a recycled row never keeps the previous road's warnings line.
        if (item.warnings > 0) {
            warningsTextView.visibility = View.VISIBLE
            warningsTextView.text = itemView.context.getString(
                if (item.warnings == 1) {
                    // singular
                    R.string.warning_format
                } else {
                    // plural
                    R.string.warnings_format
                },
                item.warnings
            )
        } else {
            warningsTextView.visibility = View.GONE
        }

        incidentsNumberTextView.text = item.size.toString()

        // The overlay title is read from longTitleTextView when the tap happens, and it holds this
        // row's text because bind set it above. The shared TRAFFIC_DETAIL item keeps the title of
        // whichever row was tapped last. A null delegate makes the tap do nothing.
        itemView.setOnClickListener {
            OverlayNavigationItem.TRAFFIC_DETAIL.let {
                it.overlayHeaderTitle = longTitleTextView.text.toString()
                clickListener?.onShowOverlayRequest(it, item)
            }
        }

        // Spoken parts run in this order: long title, count such as "4 Meldungen", optional
        // warnings, then the role "Taste" and the hint about double-tapping.
        val list = mutableListOf<String?>(longTitleTextView.text.toString(), "" + item.size + " Meldungen")
        if (item.warnings > 0) {
            // This reuses the warnings text set above, so it must come after the warnings branch.
            // With 2 warnings it reads "davon" followed by the plural warnings text.
            list.add("davon " + warningsTextView.text)
        }
        list.add("Taste")
        list.add("Doppeltippen, um Detailseite zu öffnen")

        // The row is focusable so a screen reader stops on it as a whole and reads the joined
        // description.
        itemView.isFocusable = true
        itemView.contentDescription = ContentDescriptionUtils.buildContentDescription(list)

    }
}
