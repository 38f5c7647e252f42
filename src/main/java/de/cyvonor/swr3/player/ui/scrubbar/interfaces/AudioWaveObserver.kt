package de.cyvonor.swr3.player.ui.scrubbar.interfaces

import de.cyvonor.swr3.player.ui.scrubbar.model.AudioSignalTrack
import de.cyvonor.swr3.tracks.data.ScheduleNow

/**
 * Follows what the user does on an audio wave.
 */
interface AudioWaveObserver {
    /**
     * The wave was grabbed (true) or let go (false).
     */
    fun onActiveChanged(isActive: Boolean)

    /**
     * The track and show at the position scrolled to; null where there is none.
     */
    fun onTracksScrolled(track: AudioSignalTrack?, show: ScheduleNow?)
}
