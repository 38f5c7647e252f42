/*
 * Binds one incident-type group in the road detail list. It shows the group's title, taken from
 * its representation type, and its incident count, then fills a nested RecyclerView with a
 * TrafficIncidentsAdapter over the group's incidents. The incidents are reordered first, and the
 * row gets a spoken title and count.
 */
package de.cyvonor.swr3.content.traffic.view.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent

class TrafficTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleTextView: TextView =
            itemView.findViewById(R.id.traffic_road_title_text_view)
    private val incidentsNumberTextView: TextView =
            itemView.findViewById(R.id.traffic_incidents_number_text_view)
    private val recyclerView: RecyclerView =
            itemView.findViewById(R.id.traffic_list_recycler_view)

    fun bind(trafficIncidentsSubContent: TrafficIncidentsSubContent) {
        val trafficIncidents = trafficIncidentsSubContent.trafficIncidents

        titleTextView.text = itemView.context.getString(trafficIncidentsSubContent.representationType.titleRes )
        // The visible count comes from the sub content's size, while the spoken count below uses
        // the length of the incident list.
        incidentsNumberTextView.text = trafficIncidentsSubContent.size.toString()

        // sort() followed by reverse() leaves the incidents in descending natural order. The list
        // belonging to the sub content is reordered itself, and every bind sorts it again before
        // the adapter gets it.
        trafficIncidents.sort()
        trafficIncidents.reverse()

        recyclerView.adapter = TrafficIncidentsAdapter(trafficIncidents)

        itemView.isFocusable = true
        // The description repeats the group title and adds the count with the word "Meldungen",
        // for example "3 Meldungen".
        itemView.contentDescription = ContentDescriptionUtils.buildContentDescription(mutableListOf<String>(itemView.context.getString(trafficIncidentsSubContent.representationType.titleRes), "${trafficIncidents.size} Meldungen"))
    }
}
