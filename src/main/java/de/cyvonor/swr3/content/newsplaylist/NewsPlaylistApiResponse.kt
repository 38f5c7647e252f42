/*
 * Top-level body of a news playlist response; the playlist is null when that member is absent.
 */
package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName

class NewsPlaylistApiResponse(
    @SerializedName("newsPlaylist")
    val newsPlaylist: NewsPlaylistSubContent?
)
