package de.cyvonor.swr3.playlist

import androidx.annotation.StringRes

import de.cyvonor.swr3.app_implementation.common.R

/**
 * The tabs of "Meine Songs": every liked track, only music, only spoken items.
 */
enum class TrackPage(@StringRes val title: Int) {
    /**
     * Declaration order is the tab order in the container fragment.
     */
    ALL(R.string.track_page_all),
    SONGS(R.string.track_page_songs),
    VOICE(R.string.track_page_voice)
}
