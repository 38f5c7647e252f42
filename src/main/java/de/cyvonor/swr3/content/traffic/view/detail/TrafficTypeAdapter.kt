/*
 * Lists the report groups passed in, one row per group, and each TrafficTypeViewHolder binds its
 * group. The positions index the given list directly, so whoever changes that list must notify the
 * adapter, or getItemCount and onBindViewHolder will disagree with what is shown.
 */
package de.cyvonor.swr3.content.traffic.view.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent

/**
 * The report groups of one road (warnings, congestion, ...), each with its reports.
 */
class TrafficTypeAdapter(private val types: MutableList<TrafficIncidentsSubContent>) :
    RecyclerView.Adapter<TrafficTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TrafficTypeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_traffic_type, parent, false)
    )

    override fun onBindViewHolder(holder: TrafficTypeViewHolder, position: Int) = holder.bind(types[position])

    override fun getItemCount(): Int = types.size
}
