package de.cyvonor.swr3.tracks.data

import android.content.Context

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.player.meta.MetaApiResponse

/**
 * What is on air now. The object stays the same and takes over the fields of each new entry, so
 * a holder of it always sees the current show.
 */
class ScheduleNow {
    var title: String = ""
        private set
    var subtitle: String? = null
        private set
    var anchor: List<String>? = null
        private set
    var airtime: ScheduleNowEntry.Airtime? = null
        private set
    var anchorImageUrl: String? = null
        private set
    var thumbUrl: String? = null
        private set

    fun onData(entry: ScheduleNowEntry) {
        // Every field is overwritten, so a null in the new entry clears what the previous show
        // had.
        title = entry.title
        subtitle = entry.subtitle
        anchor = entry.anchor
        airtime = entry.airtime
        anchorImageUrl = entry.anchorImageUrl
        thumbUrl = entry.thumbUrl
    }

    /**
     * Takes the show on air from the meta data; a response without one changes nothing.
     */
    fun onData(response: MetaApiResponse) {
        response.data?.meta?.showNow?.let { onData(it) }
    }

    /**
     * The anchors' names, e.g. "Anna, Ben und Clara"; empty without anchors.
     */
    fun getFormattedAnchorList(context: Context): String {
        val names = anchor.orEmpty()
        // Zero names give "", and one name is returned alone. From two on, the last is set apart
        // by the format string: [A, B, C] gives "A, B" and "C".
        if (names.size < 2) return names.firstOrNull() ?: ""
        return context.getString(R.string.schedule_anchor_list_format, names.dropLast(1).joinToString(", "), names.last())
    }

    /**
     * Without airtime this prints null-null.
     */
    override fun toString(): String = "ScheduleNow{title=$title, airtime=${airtime?.start}-${airtime?.end}}"
}
