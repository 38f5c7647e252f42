package de.cyvonor.swr3.player.ui.scrubbar.interfaces

/**
 * Told on each step of a content wave's auto scroll, so the wave can be moved to the play position.
 */
interface AutoScrollCallback {
    /**
     * Called on every step, not only when the scroll ends.
     */
    fun onContentWaveAutoScroll()
}
