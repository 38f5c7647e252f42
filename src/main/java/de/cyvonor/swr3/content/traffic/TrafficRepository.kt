/*
 * Exposes the traffic module's block as LiveData, starting from an empty placeholder block. fetch
 * asks TrafficApi for the reports and, on success, replaces the block with one built from all
 * reports placed in a single ALL_OTHERS group. A failed request leaves the current block
 * unchanged.
 */
package de.cyvonor.swr3.content.traffic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.traffic.api.TrafficApi
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents

/**
 * The traffic module: placeholders until the reports arrive, then highways, federal roads and
 * other roads.
 */
class TrafficRepository(private val trafficApi: TrafficApi) {

    private val _trafficContentBlock = MutableLiveData<ContentBlock?>(ContentBlock.Factory.createEmptyTrafficIncidentsListBlock())
    val trafficContentBlock: LiveData<ContentBlock?> = _trafficContentBlock

    fun fetch() {
        trafficApi.requestTrafficIncidents { incidents ->
            val all = TrafficIncidents(TrafficIncidents.RepresentationType.ALL_OTHERS)
            all.addAll(incidents)
            // Retrofit delivers enqueue callbacks on the Android main thread, where setting value
            // directly is allowed.
            _trafficContentBlock.value = ContentBlock.Factory.createTrafficIncidentsListBlock(all)
        }
    }
}
