/*
 * Groups traffic incidents into list entries for display, each entry wrapping one TrafficIncidents
 * collection as a TRAFFIC sub-content. The companion factories build those entries from one full
 * incident collection in three ways: by road category (highway, federal, everything else), by
 * individual road, or by traffic type. Empty placeholders exist for each road category. Every
 * entry carries a RepresentationType that tells its kind apart, and DIFF_CALLBACK uses the wrapped
 * collection plus that type and the warning count to decide what changed between list updates.
 */
package de.cyvonor.swr3.content.traffic.model

import androidx.recyclerview.widget.DiffUtil

import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.traffic.model.TrafficIncident.RoadType
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents.RepresentationType

import timber.log.Timber

class TrafficIncidentsSubContent : SubContent, Comparable<TrafficIncidentsSubContent> {
    val trafficIncidents: TrafficIncidents

    /**
     * None of the factories here pass this, so it stays null unless a caller supplies it to the
     * constructor or assigns it later.
     */
    var allIncidents: List<SubContent>?

    constructor(
        trafficIncidents: TrafficIncidents,
        allIncidents: List<SubContent>? = null
    ) : super(SubContentType.TRAFFIC) {
        this.trafficIncidents = trafficIncidents
        this.allIncidents = allIncidents
    }

    /**
     * This property and the two below read straight through to the wrapped collection, so they
     * change whenever incidents are added to it.
     */
    val representationType: RepresentationType
        get() = trafficIncidents.representationType

    val size: Int
        get() = trafficIncidents.size

    val warnings: Int
        get() = trafficIncidents.warnings

    /**
     * Ordering is fully delegated to TrafficIncidents; createRoadListFrom relies on this when it
     * sorts the per-road entries.
     */
    override fun compareTo(other: TrafficIncidentsSubContent): Int {
        return trafficIncidents.compareTo(other.trafficIncidents)
    }

    companion object {
		/**
		 * Identity is decided by TrafficIncidents.areTheSame, while content equality needs the
		 * collections, warning counts and representation types to all match.
		 */
		val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TrafficIncidentsSubContent>() {
            override fun areItemsTheSame(
                oldItem: TrafficIncidentsSubContent,
                newItem: TrafficIncidentsSubContent
            ): Boolean {
                return TrafficIncidents.areTheSame(oldItem.trafficIncidents, newItem.trafficIncidents)
            }

            override fun areContentsTheSame(
                oldItem: TrafficIncidentsSubContent,
                newItem: TrafficIncidentsSubContent
            ): Boolean {
                // Warnings and representation type are compared explicitly as well, so a change in
                // either counts as a content change even if the collection's own equals ignores
                // it.
                return oldItem.trafficIncidents == newItem.trafficIncidents
                        && oldItem.warnings == newItem.warnings
                        && oldItem.representationType == newItem.representationType
            }
        }

        /**
         * This and the next two factories create entries with a representation type but no
         * incidents, for showing an empty road category.
         */
        @JvmStatic
		fun createEmptyHighwayTrafficIncidents(): TrafficIncidentsSubContent {
            return TrafficIncidentsSubContent(TrafficIncidents(RepresentationType.EMPTY_HIGHWAYS))
        }

        @JvmStatic
		fun createEmptyFederalTrafficIncidents(): TrafficIncidentsSubContent {
            return TrafficIncidentsSubContent(TrafficIncidents(RepresentationType.EMPTY_FEDERALS))
        }

        @JvmStatic
		fun createEmptyOtherTrafficIncidents() : TrafficIncidentsSubContent {
            return TrafficIncidentsSubContent(TrafficIncidents(RepresentationType.EMPTY_OTHERS))
        }

        @JvmStatic
		fun createHighwayTrafficIncidentsFrom(trafficIncidents: TrafficIncidents): TrafficIncidentsSubContent {
            val highwayTrafficIncidents = TrafficIncidents(RepresentationType.ALL_HIGHWAYS)
            // An incident is kept if any of its road types is HIGHWAY, so an incident on both a
            // highway and a federal road also appears in the federal group.
            highwayTrafficIncidents.addAll(trafficIncidents
                .filter{ t -> t.getRoadTypes().contains(RoadType.HIGHWAY)}
            )
            return TrafficIncidentsSubContent(highwayTrafficIncidents)
        }

        @JvmStatic
		fun createFederalTrafficIncidentsFrom(trafficIncidents: TrafficIncidents): TrafficIncidentsSubContent {
            val federalTrafficIncidents = TrafficIncidents(RepresentationType.ALL_FEDERALS)
            federalTrafficIncidents.addAll(trafficIncidents
                .filter{ t -> t.getRoadTypes().contains(RoadType.FEDERAL)}
            )
            return TrafficIncidentsSubContent(federalTrafficIncidents)
        }

        @JvmStatic
		fun createOtherTrafficIncidentsFrom(trafficIncidents: TrafficIncidents): TrafficIncidentsSubContent {
            val otherTrafficIncidents = TrafficIncidents(RepresentationType.ALL_OTHERS)
            // This group takes everything that is not only highway or federal: any incident
            // touching a land, circle, regional, state or other road, plus incidents with no roads
            // at all. An incident on a highway and a state road lands here and in the highway
            // group.
            otherTrafficIncidents.addAll(trafficIncidents
                .filter { t -> t.getRoadTypes().contains(RoadType.LAND) ||
                            t.getRoadTypes().contains(RoadType.CIRCLE) ||
                            t.getRoadTypes().contains(RoadType.REGIONAL) ||
                            t.getRoadTypes().contains(RoadType.STATE) ||
                            t.getRoadTypes().contains(RoadType.OTHER) ||
                            t.roadList.isEmpty()
                }
            )
            return TrafficIncidentsSubContent(otherTrafficIncidents)
        }

        /**
         * A null input yields an empty list. Each incident is spread over one entry per road it
         * mentions, and the entries are then ordered by compareTo.
         */
        fun createRoadListFrom(trafficIncidents: TrafficIncidents?): MutableList<TrafficIncidentsSubContent> {
            val list = mutableListOf<TrafficIncidentsSubContent>()
            trafficIncidents?.forEach { incident ->
                TrafficIncidentsSubContent.addToList(list, incident)
            }
            // If sorting throws IllegalArgumentException, it is logged and the list is returned in
            // whatever order it then has, instead of failing the whole build.
            try {
                list.sort()
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
            return list
        }

        private fun addToList(
            list: MutableList<TrafficIncidentsSubContent>,
            incident: TrafficIncident
        ) {
            // there may be no roads in the provided incident
            if (incident.roadList.isEmpty()) {
                // Road-less incidents all share one OTHER_MISSING_ROADS entry; the first one
                // creates it, later ones are appended. Because only this method adds such an
                // entry, the list never holds more than one.
                val noRoadTrafficIncidents = list
                    .filter { t -> t.representationType == RepresentationType.OTHER_MISSING_ROADS }
                if(noRoadTrafficIncidents.size == 1) {
                    val sub = noRoadTrafficIncidents.first()
                    sub.trafficIncidents.add(incident)
                } else {
                    val traffic = TrafficIncidents(RepresentationType.OTHER_MISSING_ROADS)
                    traffic.add(incident)
                    list.add(TrafficIncidentsSubContent(traffic))
                }
                return
            }

            // for all roads mentioned in the incidents
            for (road in incident.roadList) {
                // get the subcontent for that road
                val sub = list
                    .filter { t -> t.trafficIncidents.road == road }
                // if there is exactly one
                if (sub.size == 1) {
                    // add the incident to this road
                    sub.first().trafficIncidents.add(incident)
                } else {
                    // create the sublist for this road
                    when(RoadType.from(road)) {
                        RoadType.HIGHWAY -> {
                            val traffic = TrafficIncidents(RepresentationType.HIGHWAY_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                        RoadType.FEDERAL -> {
                            val traffic = TrafficIncidents(RepresentationType.FEDERAL_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                        RoadType.OTHER -> {
                            val traffic = TrafficIncidents(RepresentationType.OTHER_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                        RoadType.CIRCLE -> {
                            val traffic = TrafficIncidents(RepresentationType.CIRCLE_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                        RoadType.LAND -> {
                            val traffic = TrafficIncidents(RepresentationType.LAND_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                        RoadType.REGIONAL -> {
                            val traffic = TrafficIncidents(RepresentationType.REGIONAL_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                        RoadType.STATE -> {
                            val traffic = TrafficIncidents(RepresentationType.STATE_ROAD, road)
                            traffic.add(incident)
                            list.add(TrafficIncidentsSubContent(traffic))
                        }
                    }
                }
            }
        }

        /**
         * Builds an entry holding only incidents of the traffic type that matches rep; any rep
         * other than the four TYPE_ values gives an entry with no incidents.
         */
        private fun createTrafficIncidentsOfType(rep: RepresentationType, trafficIncidents: TrafficIncidents): TrafficIncidentsSubContent {
            val traffic = TrafficIncidents(rep);
            when (rep) {
                RepresentationType.TYPE_CONSTRUCTION -> traffic.addAll(
                    trafficIncidents.filter { t -> t.trafficType == TrafficType.CONSTRUCTION })
                RepresentationType.TYPE_OTHER -> traffic.addAll(
                    trafficIncidents.filter { t -> t.trafficType == TrafficType.OTHER })
                RepresentationType.TYPE_CONGESTION -> traffic.addAll(
                    trafficIncidents.filter { t -> t.trafficType == TrafficType.CONGESTION })
                RepresentationType.TYPE_WARNING -> traffic.addAll(
                    trafficIncidents.filter { t -> t.trafficType == TrafficType.WARNING })
                else -> { }
            }
            return TrafficIncidentsSubContent(traffic)
        }

        /**
         * Entries are added in a fixed order (warnings, congestions, constructions, others) and
         * empty ones are left out. With two warnings, no congestions and three constructions, the
         * result holds two entries: warnings first, then constructions.
         */
        fun createSortedTypeTrafficIncidentsFrom(trafficIncidents: TrafficIncidents): MutableList<TrafficIncidentsSubContent> {
            val list = mutableListOf<TrafficIncidentsSubContent>()
            val warnings = createTrafficIncidentsOfType(RepresentationType.TYPE_WARNING, trafficIncidents)
            val congestions = createTrafficIncidentsOfType(RepresentationType.TYPE_CONGESTION, trafficIncidents)
            val constructions = createTrafficIncidentsOfType(RepresentationType.TYPE_CONSTRUCTION, trafficIncidents)
            val others = createTrafficIncidentsOfType(RepresentationType.TYPE_OTHER, trafficIncidents)
            // size comes from the wrapped collection, so this checks whether the filter kept any
            // incident.
            if(warnings.size > 0) {
                list.add(warnings)
            }
            if(congestions.size > 0) {
                list.add(congestions)
            }
            if(constructions.size > 0) {
                list.add(constructions)
            }
            if(others.size > 0) {
                list.add(others)
            }
            return list
        }
    }
}
