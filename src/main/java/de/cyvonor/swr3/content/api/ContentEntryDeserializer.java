/*
 * Turns one JSON object of a content list into the concrete SubContent subclass it describes.
 * deserialize reads the "type" member through the same Gson context, so SubContentType's own
 * mapping applies. It then asks classFor for the matching class and lets the context read the
 * whole object again as that class. Non-objects, a type that reads as null and any constant
 * without a case end in null rather than an exception.
 */
package de.cyvonor.swr3.content.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent;
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistSubContent;
import de.cyvonor.swr3.content.pojo.ContentCollection;
import de.cyvonor.swr3.content.pojo.ContentEntryArticle;
import de.cyvonor.swr3.content.pojo.ContentEntryAudio;
import de.cyvonor.swr3.content.pojo.ContentEntryBanner;
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking;
import de.cyvonor.swr3.content.pojo.ContentEntryLiveStream;
import de.cyvonor.swr3.content.pojo.SubContent;

import java.lang.reflect.Type;

/**
 * Reads a sub content as the class its JSON "type" names; a type that only the app itself sets, or
 * an unknown one, gives null.
 */
public class ContentEntryDeserializer implements JsonDeserializer<SubContent> {

    @Override
    public SubContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Arrays, primitives and JSON null are not entries, so they give null here instead of a
        // parse error.
        if (!json.isJsonObject()) {
            return null;
        }
        SubContentType type = context.deserialize(json.getAsJsonObject().get("type"), SubContentType.class);
        Class<? extends SubContent> contentClass = classFor(type);
        // The second pass reads the full object, type member included, as the chosen class; for
        // example, an entry typed PODCAST becomes a ContentEntryAudio, the same class as AUDIO.
        return contentClass == null ? null : context.deserialize(json, contentClass);
    }

    private static Class<? extends SubContent> classFor(SubContentType type) {
        // A type that is absent or cannot be read as a SubContentType arrives here as null.
        if (type == null) {
            return null;
        }
        switch (type) {
            case COLLECTION:
                return ContentCollection.class;
            case AUDIO:
            case PODCAST:
                return ContentEntryAudio.class;
            case ARTICLE:
                return ContentEntryArticle.class;
            case BREAKING:
                return ContentEntryBreaking.class;
            case LIVESTREAM:
                return ContentEntryLiveStream.class;
            case NEWS_PLAYLIST:
                return NewsPlaylistSubContent.class;
            case NEWS_AUDIO:
                return NewsAudioContent.class;
            case BANNER:
                return ContentEntryBanner.class;
            // Constants without a case here, MORE among them, have no class and give null.
            default:
                return null;
        }
    }
}
