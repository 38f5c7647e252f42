package de.cyvonor.swr3.player.meta

/**
 * Enum to identify which part of the ybridApp caused a certain event.
 */
enum class YbridOrigin {
    /**
     * Names the part of the app an event came from.
     */
    LOCK_SCREEN,
    MAXI_BUTTON,
    WAVE,
    PLAYLIST,
    INTERNAL
}
