package de.cyvonor.swr3.tracks.data

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * The kind of a track. On the wire it is the plain type name, e.g. "music" or "bundesliga_goal";
 * names are matched without regard to case, and an unknown name gives Unknown.
 */
@JsonAdapter(TrackType.Adapter::class)
class TrackType private constructor(val typeValue: TrackTypeValue) {

    /**
     * The constant names are the wire values. Renaming one changes what is read and written, e.g.
     * Bundesliga_Goal and "bundesliga_goal".
     */
    enum class TrackTypeValue {
        Music, Voice, News, Traffic, Weather,
        Bundesliga_Start, Bundesliga_Stop, Bundesliga_Goal, Bundesliga_Overtime,
        Bundesliga_Halftime_Start, Bundesliga_Halftime_Stop,
        Bundesliga_Red, Bundesliga_Yellow, Bundesliga_Yellow_Red,
        Unknown;

        /**
         * The card icons carry their meaning in their colour, so they are drawn without a tint.
         */
        fun hasColoredIcon(): Boolean =
            this == Bundesliga_Red || this == Bundesliga_Yellow || this == Bundesliga_Yellow_Red
    }

    override fun toString(): String = typeValue.name

    class Adapter : TypeAdapter<TrackType>() {
        override fun write(out: JsonWriter, value: TrackType?) {
            // The value is written lowercase. Because map ignores case, a written value reads back
            // as the same type.
            if (value == null) out.nullValue() else out.value(value.typeValue.name.lowercase())
        }

        override fun read(reader: JsonReader): TrackType {
            // A JSON null gives Unknown, so the field never ends up null.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return map(null)
            }
            return map(reader.nextString())
        }
    }

    companion object {
        @JvmStatic
        fun map(type: String?): TrackType =
            TrackType(TrackTypeValue.values().firstOrNull { it.name.equals(type, ignoreCase = true) }
                ?: TrackTypeValue.Unknown)
    }
}
