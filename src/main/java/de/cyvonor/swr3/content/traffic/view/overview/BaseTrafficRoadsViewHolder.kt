/*
 * Base for traffic overview rows, so one adapter can bind any row kind.
 */
package de.cyvonor.swr3.content.traffic.view.overview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent
import de.cyvonor.swr3.home.NavigationDelegate

/**
 * A row of a traffic overview page.
 */
abstract class BaseTrafficRoadsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The click delegate may be null, so a row must handle the case where there is nowhere to
     * navigate.
     */
    abstract fun bind(item: TrafficIncidentsSubContent, clickListener: NavigationDelegate?)
}
