package de.cyvonor.swr3.content.traffic.model

import com.google.gson.annotations.SerializedName

/**
 * One traffic report: the roads it concerns (e.g. "A5", "B3"), its kind, when it was made (epoch
 * seconds) and its text. Reports order by that time.
 */
data class TrafficIncident(
    @SerializedName("roads")
    val roadList: List<String> = emptyList(),
    @SerializedName("type")
    val trafficType: TrafficType = TrafficType.OTHER,
    @SerializedName("createdAt")
    val createdAt: Long = 0L,
    @SerializedName("text")
    val text: String? = null
) : Comparable<TrafficIncident> {

    /**
     * A set: "A5" and "A8" give one HIGHWAY.
     */
    fun getRoadTypes(): Collection<RoadType> = roadList.map { RoadType.from(it) }.toSet()

    /**
     * Older reports come first; equal times compare as equal even when the texts differ.
     */
    override fun compareTo(other: TrafficIncident): Int = createdAt.compareTo(other.createdAt)

    /**
     * The class of a road, read from the letters its name starts with.
     */
    enum class RoadType {
        HIGHWAY, FEDERAL, OTHER, CIRCLE, LAND, REGIONAL, STATE;

        companion object {
            @JvmStatic
            fun from(road: String): RoadType = when (road.takeWhile { it.isLetter() }.uppercase()) {
                "A" -> HIGHWAY
                "B" -> FEDERAL
                "L" -> LAND
                "K" -> CIRCLE
                "S", "ST" -> STATE
                "R" -> REGIONAL
                else -> OTHER
            }
        }
    }
}
