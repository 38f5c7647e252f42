/*
 * Fills one incident row with its creation date, time and text. It also gives the row a spoken
 * description built from the same date, time and text, so a screen reader says what the row shows.
 */
package de.cyvonor.swr3.content.traffic.view.detail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.traffic.model.TrafficIncident

class TrafficIncidentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeTextView: TextView = itemView.findViewById(R.id.traffic_incident_time_text_view)
    private val contentTextView: TextView = itemView.findViewById(R.id.traffic_incident_content_text_view)

    fun bind(trafficIncident: TrafficIncident) {
        // createdAt is read as seconds and scaled to the milliseconds DayTimeUtils gets, so 90
        // becomes 90000. Multiplying by the Long 1000L makes the product a Long, so large values
        // do not overflow an Int.
        val time = trafficIncident.createdAt * 1000L
        timeTextView.text = itemView.context.getString(R.string.news_date_time, DayTimeUtils.getContentItemFormattedDate(time), DayTimeUtils.formatTime(time))
        contentTextView.text = trafficIncident.text

        // Making the whole row focusable lets accessibility services treat it as one element and
        // read the joined description below.
        itemView.isFocusable = true
        itemView.contentDescription = ContentDescriptionUtils.buildContentDescription(mutableListOf<String?>(DayTimeUtils.getContentItemFormattedDate(time), DayTimeUtils.formatTime(time), trafficIncident.text))
    }
}
