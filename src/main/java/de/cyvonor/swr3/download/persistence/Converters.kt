/*
 * Room type converters that store DownloadState, ContentEntry, SubContentType and
 * ContentCollection values as JSON strings and read them back. Each call builds its own Gson
 * instance.
 */
package de.cyvonor.swr3.download.persistence

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.api.ContentEntryDeserializer
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.DownloadState

class Converters {

    @TypeConverter
    fun downloadStateToString(state: DownloadState): String {
        return Gson().toJson(state)
    }

    @TypeConverter
    fun stringToDownloadState(string: String): DownloadState {
        return Gson().fromJson(string, DownloadState::class.java)
    }

    /**
     * The ContentEntryDeserializer is registered for ContentEntry, and toJson writes audioItem
     * using its runtime class.
     */
    @TypeConverter
    fun contentAudioToString(audioItem: ContentEntry): String {
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(ContentEntry::class.java, ContentEntryDeserializer())
            .create()
        return gson.toJson(audioItem)
    }

    @TypeConverter
    fun stringToContentAudio(string: String): ContentEntry {
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(ContentEntry::class.java, ContentEntryDeserializer())
            .create()
        // The string is read as ContentEntryAudio, so the returned ContentEntry is always that
        // subtype.
        return gson.fromJson(string, ContentEntryAudio::class.java)
    }

    @TypeConverter
    fun contentTypeToString(contentType: SubContentType): String {
        return Gson().toJson(contentType)
    }

    @TypeConverter
    fun stringToContentType(string: String): SubContentType {
        return Gson().fromJson(string, SubContentType::class.java)
    }

    /**
     * A null collection is written as the JSON text null, which stringToContentCollection turns
     * back into null.
     */
    @TypeConverter
    fun contentCollectionToString(collection: ContentCollection?): String {
        return Gson().toJson(collection)
    }

    @TypeConverter
    fun stringToContentCollection(string: String): ContentCollection? {
        return Gson().fromJson(string, ContentCollection::class.java)
    }
}
