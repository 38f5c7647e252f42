package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.SubContentType

/**
 * One news item of a playlist, with the listener's progress and its deep dives.
 */
class NewsAudioContent : NewsPlaylistBase(SubContentType.NEWS_AUDIO) {

    /**
     * Kept when the JSON has no "progress", since Gson builds this class through its no-argument
     * constructor.
     */
    @SerializedName("progress")
    val progress: Progress = Progress(false, false, 0L)

    @SerializedName("deepDives")
    val deepDives: List<NewsAudioContent>? = null

    /**
     * Title of the playlist this item belongs to; set by the app, not sent by the server.
     */
    @Transient
    var playlistName: String? = null
}
