/*
 * Lists the reports of one fixed group, one row per report in the group's own order. The positions
 * index the group directly and nothing here watches it for changes, so it must not change while it
 * is shown unless the adapter is notified.
 */
package de.cyvonor.swr3.content.traffic.view.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents

/**
 * The reports of one group.
 */
class TrafficIncidentsAdapter(private val trafficIncidents: TrafficIncidents) :
    RecyclerView.Adapter<TrafficIncidentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TrafficIncidentViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_traffic_incident, parent, false)
    )

    override fun onBindViewHolder(holder: TrafficIncidentViewHolder, position: Int) = holder.bind(trafficIncidents[position])

    override fun getItemCount(): Int = trafficIncidents.size
}
