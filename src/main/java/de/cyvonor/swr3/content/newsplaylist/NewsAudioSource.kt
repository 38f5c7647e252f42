package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName

/**
 * One encoding of a news audio: "audio/ogg" or "audio/aac", its URL, length in ms and tracking
 * code.
 */
class NewsAudioSource(
    @SerializedName("mimeType")
    val mimeType: String,
    @SerializedName("playbackUrl")
    val playbackUrl: String?,
    @SerializedName("duration")
    val duration: Long?,
    @SerializedName("tracking")
    val tracking: String?
)
