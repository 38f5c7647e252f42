/*
 * Holds a collection entry together with its list of episode entries. Gson fills data from JSON.
 * The Factory makes data-less placeholder entries (empty podcast, "more") and also copies a
 * collection down to a single episode.
 */
package de.cyvonor.swr3.content.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.content.SubContentType;

import java.util.Collections;
import java.util.List;

/**
 * A podcast or audio collection with its episodes.
 */
public class ContentCollection extends ContentEntry {

    @SerializedName("data")
    private List<ContentEntry> data;

    /**
     * The public no-argument constructor fixes the type at COLLECTION for instances read from
     * JSON.
     */
    public ContentCollection() {
        super(SubContentType.COLLECTION);
    }

    /**
     * Used only by the Factory. Entries built here keep data null, so callers must handle a null
     * list.
     */
    private ContentCollection(SubContentType type) {
        super(type);
    }

    public List<ContentEntry> getData() {
        return data;
    }

    public static class Factory {

        public static ContentCollection createEmptyPodcastContent() {
            return new ContentCollection(SubContentType.EMPTY_PODCAST);
        }

        public static ContentCollection createMoreEntry() {
            return new ContentCollection(SubContentType.MORE);
        }

        /**
         * A copy of the collection that holds only the given episode, e.g. a downloaded one.
         */
        public static ContentCollection createSingleEntryCollection(ContentCollection collection, ContentEntryAudio entry) {
            // The Gson round trip builds a new instance from the collection's serialized fields,
            // so replacing data below leaves the original's episode list untouched.
            Gson gson = new Gson();
            ContentCollection copy = gson.fromJson(gson.toJson(collection), ContentCollection.class);
            // Collections.singletonList is immutable. The copy's list has exactly this one entry
            // and cannot be added to.
            copy.data = Collections.singletonList(entry);
            return copy;
        }
    }
}
