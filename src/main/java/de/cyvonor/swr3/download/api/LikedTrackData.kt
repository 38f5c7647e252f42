/*
 * Describes one liked track as Gson parses it from the like list response, with each field bound
 * to its JSON key. It acts as an AudioItem that reports duration as durationInMs, and its natural
 * order follows availabilityStart.
 */
package de.cyvonor.swr3.download.api

import com.google.gson.annotations.SerializedName

import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.tracks.data.TrackType

class LikedTrackData (
    @field:SerializedName("id")                 override val id: Long,
    @field:SerializedName("_id")                override val idString: String,
    @field:SerializedName("duration")           val duration: Long,
    @field:SerializedName("sourcePlaybackUrl")  val sourcePlaybackUrl: String,
    @field:SerializedName("availabilityStart")  val availabilityStart: Long,
    @field:SerializedName("availabilityEnd")    val availabilityEnd: Long,
    @field:SerializedName("displayTitle")       val displayTitle: String,
    @field:SerializedName("displayArtist")      val displayArtist: String,
    @field:SerializedName("refMdId")            val refMdId: String,
    @field:SerializedName("type")               val type: String
) : AudioItem, Comparable<LikedTrackData> {

    override fun toString(): String {
        return "LikeData{" +
                "id=" + id +
                ", idString=" + idString +
                ", duration=" + duration +
                ", sourcePlaybackUrl='" + sourcePlaybackUrl + '\'' +
                ", availabilityStart=" + availabilityStart +
                ", availabilityEnd=" + availabilityEnd +
                ", refMdId=" + refMdId +
                '}'
    }

    /**
     * Compares by availabilityStart alone. Two likes that both start at 1000 compare as 0 even if
     * their ids differ.
     */
    override fun compareTo(other: LikedTrackData): Int {
        return when {
            this.availabilityStart > other.availabilityStart -> 1
            this.availabilityStart < other.availabilityStart -> -1
            else -> 0
        }
    }

    /**
     * This getter runs on every access and maps the raw type string again each time.
     * LikeRepository's filters therefore call TrackType.map once per item per filter.
     */
    val trackType: TrackType
        get() = TrackType.map(type)

    override val durationInMs: Long
        get() = duration
}
