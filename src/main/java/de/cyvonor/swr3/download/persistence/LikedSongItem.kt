/*
 * Room entity for the liked_song table that wraps a LikedTrack. At construction it copies the
 * track id, the track type and the availability window into their own columns, so they can be
 * queried and sorted. The remaining playable-track calls delegate to the wrapped LikedTrack.
 */
package de.cyvonor.swr3.download.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import de.cyvonor.swr3.content.PlayableTrackItem
import de.cyvonor.swr3.download.LikableSong
import de.cyvonor.swr3.tracks.data.TrackType

@Entity(tableName = "liked_song")
class LikedSongItem(@param:ColumnInfo(name = "like") val like: LikedTrack)
    : LikableSong, PlayableTrackItem, Comparable<LikedSongItem> {

    /**
     * The value comes from the track's refMdId but is stored under the column name trackPdId, so
     * queries must use that name.
     */
    @ColumnInfo(name="trackPdId")
    override var trackRefMdId: String = like.track.refMdId

    @ColumnInfo(name="trackType")
    var trackType: TrackType.TrackTypeValue = like.track.type.typeValue

    @ColumnInfo(name="availabilityStart")
    var availabilityStart = like.likeData.availabilityStart

    @ColumnInfo(name="availabilityEnd")
    var availabilityEnd = like.likeData.availabilityEnd

    override fun getTrackId(): String {
        return trackRefMdId
    }

    override fun getId(): Long {
        return  like.likeData.id
    }

    override fun getDurationInSeconds(): Long {
        return like.getDurationInSeconds()
    }

    override fun getPlaybackUrl(): String {
        return like.likeData.sourcePlaybackUrl
    }

    override fun getLikedTrack(): LikedTrack {
        return like
    }

    override fun compareTo(other: LikedSongItem): Int {
        // Sorts by availabilityStart, earliest first. A later start returns 1, an earlier one -1
        // and an equal one 0, which matches the DAO's ordering.
        return if (availabilityStart > other.availabilityStart) 1 else if (availabilityStart < other.availabilityStart) -1 else 0
    }

    companion object {
        @JvmStatic
        fun create(likedTrack: LikedTrack): LikedSongItem {
            return LikedSongItem(likedTrack)
        }
    }
}
