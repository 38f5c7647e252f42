package de.cyvonor.swr3.player

/**
 * Whether the stream is paused and at which stream time, in epoch milliseconds (-1 when not
 * paused).
 */
interface PlayerPausedData {
    /**
     * When false, pausedTimeStamp is -1 and must not be read as a time.
     */
    val playerIsPaused: Boolean
    val pausedTimeStamp: Long
}
