/*
 * Holds a playback state that Gson reads from the JSON keys isUnplayed, isPlayed and
 * playbackPosition.
 */
package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName

data class Progress(
    @SerializedName("isUnplayed")
    val isUnplayed: Boolean,
    @SerializedName("isPlayed")
    val isPlayed: Boolean,
    @SerializedName("playbackPosition")
    val playbackPosition: Long
)
