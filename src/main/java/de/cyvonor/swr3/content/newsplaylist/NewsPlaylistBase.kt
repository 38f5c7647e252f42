/*
 * Turns a Gson-parsed list of news audio sources into one playable, trackable audio item.
 * Duration, playback URL and tracking all read the source chosen by getAudioSource, so they
 * describe the same source as long as sources is unchanged. When there is no usable source, these
 * give an empty string or 0 instead of null. The cover is taken from getThumbUrl, not from a
 * source.
 */
package de.cyvonor.swr3.content.newsplaylist

import com.google.gson.annotations.SerializedName

import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.content.reporting.TrackableAudioContent

open class NewsPlaylistBase(
    val subContentType: SubContentType,
    @SerializedName("sources")
    val sources: List<NewsAudioSource>? = null
) : ContentEntry(subContentType), TrackableAudioContent, PlayableAudioItem {

    fun getSourceURL(): String {
        val source = getAudioSource()?.playbackUrl
        return source ?: ""
    }

    override val durationInMs: Long get() {
        return getAudioSource()?.duration ?: 0L
    }

    override val dataPath: String get() {
        return getSourceURL()
    }

    override val coverUrl: String? get() {
        return getThumbUrl()
    }

    override val tracking: String get() {
        return getAudioSource()?.tracking ?: ""
    }

    /**
     * Builds a new ContentEntryAudio from this entry on each read; nothing is cached.
     */
    override val contentAudio: ContentEntryAudio get() {
        return ContentEntryAudio.Factory.createFromNewsPlaylistBase(this)
    }

    // Prefers an Ogg source and falls back to AAC.
    protected fun getAudioSource(): NewsAudioSource? {
        val audioSources = sources
        // Null or empty sources give null. An Ogg source wins even if an AAC one comes first, so
        // [aac, ogg] picks ogg. Any other mime type is never chosen.
        return if (!(audioSources.isNullOrEmpty())) {
            var src = audioSources.find {
                it.mimeType == "audio/ogg"
            }
            if (src != null) {
                src
            } else {
                src = audioSources.find {
                    it.mimeType == "audio/aac"
                }
                if (src != null) {
                    src
                } else {
                    null
                }
            }
        } else {
            null
        }
    }
}
