package de.cyvonor.swr3.download.api

import com.google.gson.annotations.SerializedName

/**
 * The user's liked tracks: {"data": [LikedTrackData], "info": LikeInfo}.
 */
class LikeListApiResponse {
    /**
     * Stays null when the JSON has no "data" field, so callers must handle null.
     */
    @field:SerializedName("data")
    val likedTrackData: List<LikedTrackData>? = null

    @field:SerializedName("info")
    val likeInfo: LikeInfo? = null
}
