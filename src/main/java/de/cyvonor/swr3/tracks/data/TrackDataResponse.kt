package de.cyvonor.swr3.tracks.data

import com.google.gson.annotations.SerializedName

/**
 * Body of the track data request: {"data": Track}.
 */
class TrackDataResponse {
    /**
     * This is null when the body has no data key or the key holds null.
     */
    @field:SerializedName("data")
    val data: Track? = null
}
