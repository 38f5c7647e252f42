package de.cyvonor.swr3.player

/**
 * How a list of liked tracks is played: all of them in the given order.
 */
enum class OnDemandPlayMode {
    /**
     * This is the only value, so every caller passes ALL.
     */
    ALL
}
