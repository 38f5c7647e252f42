package de.cyvonor.swr3.content.traffic.model

import androidx.annotation.StringRes
import de.cyvonor.swr3.app_implementation.common.R

/**
 * A group of traffic reports: a road class, one road, or one kind of report. Groups order by
 * their representation, then by road number ("A5" before "A81").
 */
class TrafficIncidents(
    val representationType: RepresentationType,
    val road: String? = null
) : ArrayList<TrafficIncident>(), Comparable<TrafficIncidents> {

    /**
     * Number of warnings among the reports.
     */
    val warnings: Int
        get() = count { it.trafficType == TrafficType.WARNING }

    /**
     * Enum declaration order comes first, so reordering RepresentationType changes the sort; then
     * road number, with a null number first.
     */
    override fun compareTo(other: TrafficIncidents): Int =
        compareValuesBy(this, other, { it.representationType }, { it.roadNumber() }, { it.road })

    /**
     * Digits only, capped at six so toIntOrNull cannot overflow: "A81" gives 81, "A5" gives 5; no
     * digits gives null.
     */
    private fun roadNumber(): Int? = road?.filter { it.isDigit() }?.take(6)?.toIntOrNull()

    /**
     * What a group stands for, with its heading.
     */
    enum class RepresentationType(@StringRes val titleRes: Int) {
        // Several types share a heading; the EMPTY_ prefix marks placeholders, and the road type
        // adapter checks that prefix by name.
        EMPTY_HIGHWAYS(R.string.traffic_highways),
        EMPTY_FEDERALS(R.string.traffic_federals),
        EMPTY_OTHERS(R.string.traffic_others),
        ALL_HIGHWAYS(R.string.traffic_highways),
        ALL_FEDERALS(R.string.traffic_federals),
        ALL_OTHERS(R.string.traffic_others),
        HIGHWAY_ROAD(R.string.traffic_highways),
        FEDERAL_ROAD(R.string.traffic_federals),
        LAND_ROAD(R.string.traffic_others),
        STATE_ROAD(R.string.traffic_others),
        CIRCLE_ROAD(R.string.traffic_others),
        REGIONAL_ROAD(R.string.traffic_others),
        OTHER_ROAD(R.string.traffic_others),
        OTHER_MISSING_ROADS(R.string.more_traffic_dispatches),
        TYPE_WARNING(R.string.traffic_type_warning),
        TYPE_CONGESTION(R.string.traffic_type_congestion),
        TYPE_CONSTRUCTION(R.string.traffic_type_construction),
        TYPE_OTHER(R.string.traffic_type_other)
    }

    /**
     * The reports are ignored, so this fits item identity, not content.
     */
    companion object {
        /**
         * The same group: same representation and road.
         */
        @JvmStatic
        fun areTheSame(a: TrafficIncidents, b: TrafficIncidents): Boolean =
            a.representationType == b.representationType && a.road == b.road
    }
}
