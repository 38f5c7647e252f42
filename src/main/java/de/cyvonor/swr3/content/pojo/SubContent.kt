package de.cyvonor.swr3.content.pojo

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.api.ContentEntryDeserializer

/**
 * Base of every item in a content block. Gson reads a list of these through
 * ContentEntryDeserializer, which picks the class by the JSON "type".
 */
@JsonAdapter(ContentEntryDeserializer::class)
abstract class SubContent(@SerializedName("type") val type: SubContentType) {

    /**
     * Two JSON keys: numeric "id" and string "_id"; either may be absent, leaving 0 or null.
     */
    @SerializedName("id")
    private val _id: Long = 0

    @SerializedName("_id")
    private val _idString: String? = null

    open val id: Long
        get() = _id

    /**
     * The server's string id, or the numeric id as text when there is none.
     */
    open val idString: String
        get() = _idString ?: _id.toString()

    /**
     * Null unless a subclass overrides it; the same goes for subtitle.
     */
    open val title: String?
        get() = null

    open val subtitle: String?
        get() = null
}
