/*
 * Combines a Track and its LikeData into one playable item, and Room embeds both in the row. The
 * LikeData columns take a like_ prefix so their names don't clash with Track's. getLikedTrack
 * returns this same object.
 */
package de.cyvonor.swr3.download.persistence

import androidx.room.Embedded
import de.cyvonor.swr3.content.PlayableTrackItem
import de.cyvonor.swr3.download.api.LikeData
import de.cyvonor.swr3.tracks.data.Track

class LikedTrack(@param:Embedded val track: Track, @param:Embedded(prefix = "like_") val likeData: LikeData) : PlayableTrackItem {

    override fun getTrackId(): String {
        return track.refMdId
    }

    override fun getId(): Long {
        return likeData.id
    }

    // duration is stored in milliseconds
    override fun getDurationInSeconds(): Long {
        // Integer division drops the remainder, so 90500 gives 90.
        return likeData.duration / 1000
    }

    override fun getPlaybackUrl(): String? {
        return likeData.sourcePlaybackUrl
    }

    override fun getLikedTrack(): LikedTrack {
        return this
    }
}
