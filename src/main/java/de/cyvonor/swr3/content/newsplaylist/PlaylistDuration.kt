package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName

/**
 * Length of a news playlist in ms: the main news and the deep dives on top.
 */
class PlaylistDuration(
    @SerializedName("mainDuration")
    val mainDuration: Long,
    @SerializedName("deepdiveDuration")
    val deepdiveDuration: Long
)
