package de.cyvonor.swr3.player.ui.scrubbar.interfaces

import de.cyvonor.swr3.player.ui.scrubbar.ScrollDirection
import de.cyvonor.swr3.player.ui.scrubbar.ScrollSpeed

/**
 * A stream wave that can tell which track and show were scrolled to.
 */
interface ScrubBarStreamWave {
    /**
     * Offsets are in px; direction and speed describe the move from old to new.
     */
    fun getScrolledTrackAndShow(direction: ScrollDirection, speed: ScrollSpeed, oldScrollOffset: Int, newScrollOffset: Int)
}
