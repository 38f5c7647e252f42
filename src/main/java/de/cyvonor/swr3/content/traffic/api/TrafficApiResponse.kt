/*
 * Gson target for the traffic response; data is null when absent.
 */
package de.cyvonor.swr3.content.traffic.api

import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.traffic.model.TrafficIncident

class TrafficApiResponse(
    @SerializedName("data")
    val data: List<TrafficIncident>?
)
