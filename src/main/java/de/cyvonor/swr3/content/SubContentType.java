/*
 * Names the kinds of sub-content entries; Gson maps the listed type strings onto constants, and
 * the unannotated constants match only their own names.
 */
package de.cyvonor.swr3.content;

import com.google.gson.annotations.SerializedName;

public enum SubContentType {

    /**
     * Reading accepts any of the three strings as COLLECTION, but writing always produces the
     * value string, "content.collection.article".
     */
    @SerializedName(value = "content.collection.article", alternate = {"content.collection.audio", "content.collection.audio.podcast"})
    COLLECTION,
    @SerializedName("content.entry.audio")
    AUDIO,
    @SerializedName("content.entry.article")
    ARTICLE,
    @SerializedName("content.entry.breaking")
    BREAKING,
    @SerializedName("content.entry.audio.podcast")
    PODCAST,
    @SerializedName("content.entry.livestream")
    LIVESTREAM,
    @SerializedName("content.news.playlist")
    NEWS_PLAYLIST,
    @SerializedName("content.entry.news.audio")
    NEWS_AUDIO,
    @SerializedName("content.entry.teaser.banner")
    BANNER,
    TRAFFIC,
    WEATHER,
    MORE,
    TRACK,
    EMPTY,
    EMPTY_ARTICLE,
    EMPTY_PLAYLIST,
    EMPTY_PODCAST,
    EMPTY_WEATHER,
    EMPTY_TRAFFIC,
    INFO
}
