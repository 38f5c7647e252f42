package de.cyvonor.swr3.download.api

import com.google.gson.annotations.SerializedName

import de.cyvonor.swr3.tracks.data.Track

/**
 * Request body of a like: {"track": Track, "source": "MAXIPLAYER" | "PLAYLIST"}.
 */
class LikeBody(
    @field:SerializedName("track") val track: Track,
    @field:SerializedName("source") val source: LikeSource
)
