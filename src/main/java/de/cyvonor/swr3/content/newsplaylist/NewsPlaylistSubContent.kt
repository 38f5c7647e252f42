package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.SubContentType

/**
 * A news playlist ("newscast"): its news items and its length.
 */
class NewsPlaylistSubContent : NewsPlaylistBase(SubContentType.NEWS_PLAYLIST) {

    @SerializedName("data")
    val data: List<NewsAudioContent>? = null

    /**
     * Zero lengths remain when the JSON has no "duration".
     */
    @SerializedName("duration")
    val duration: PlaylistDuration = PlaylistDuration(0L, 0L)
}
