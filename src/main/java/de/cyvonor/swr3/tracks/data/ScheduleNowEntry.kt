package de.cyvonor.swr3.tracks.data

import com.google.gson.annotations.SerializedName

import de.cyvonor.android.impl.DayTimeUtils

/**
 * One entry of the programme schedule, e.g. the show on air now:
 * {title, subtitle, anchor: [names], airtime: {start, end}, anchorImageUrl, thumbUrl}.
 */
class ScheduleNowEntry(
    @field:SerializedName("title") val title: String = "",
    @field:SerializedName("subtitle") val subtitle: String? = null,
    @field:SerializedName("anchor") val anchor: List<String>? = null,
    @field:SerializedName("airtime") val airtime: Airtime? = null,
    @field:SerializedName("anchorImageUrl") val anchorImageUrl: String? = null,
    @field:SerializedName("thumbUrl") val thumbUrl: String? = null
) {

    /**
     * Start and end of a show in epoch milliseconds.
     */
    class Airtime(
        @field:SerializedName("start") val start: Long = 0L,
        @field:SerializedName("end") val end: Long = 0L
    ) {
        /**
         * A missing start or end is 0, the epoch. Since every parameter has a default, Gson uses
         * the no-argument constructor and keeps these defaults for missing keys.
         */
        fun toFormattedString(): String =
            DayTimeUtils.formatTimeWithHourMinutes(start) + " - " + DayTimeUtils.formatTimeWithHourMinutes(end) + " Uhr"

        /**
         * This is the spoken form for screen readers, in German, matching the German suffix of
         * toFormattedString.
         */
        fun toContentDescriptionString(): String =
            "von " + DayTimeUtils.formatTimeWithHourMinutes(start) + " bis " + DayTimeUtils.formatTimeWithHourMinutes(end) + " Uhr"
    }

    companion object {
        /**
         * Exists for Java callers. Every field other than title and subtitle keeps its default.
         */
        @JvmStatic
        fun createScheduleNowEntry(title: String, subtitle: String?): ScheduleNowEntry =
            ScheduleNowEntry(title = title, subtitle = subtitle)
    }
}
