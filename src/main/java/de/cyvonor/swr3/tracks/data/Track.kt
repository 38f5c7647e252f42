package de.cyvonor.swr3.tracks.data

import com.google.gson.annotations.SerializedName

import de.cyvonor.swr3.ccc.utils.RemoteImage

/**
 * One track of the stream's meta data or of a playlist. Every field has a default, so Gson uses
 * the no-argument constructor and a missing key keeps its default instead of null.
 */
class Track(
    @field:SerializedName("refMdId") val refMdId: String? = null,
    @field:SerializedName("type") val type: TrackType = TrackType.map(null),
    @field:SerializedName("title") val title: String = "",
    @field:SerializedName("secondLine") val secondLine: String = "",
    @field:SerializedName("artist") val artist: String? = null,
    @field:SerializedName("webUrl") val webUrl: String? = null,
    @field:SerializedName("trackStart") val trackStart: Long = 0L,
    @field:SerializedName("playlistId") val playlistId: Long = 0L,
    @get:JvmName("getIsLikable")
    @field:SerializedName("isLikable") val isLikable: Boolean = false
) {
    /**
     * The cover is looked up by the track's ref id.
     */
    val image: RemoteImage
        get() = RemoteImage(refMdId ?: "")

    /**
     * Only the id, type and title are printed. A missing ref id shows as null here, while image
     * falls back to "".
     */
    override fun toString(): String = "Track{refMdId=$refMdId, type=${type.typeValue}, title=$title}"
}
