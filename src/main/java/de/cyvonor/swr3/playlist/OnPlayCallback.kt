package de.cyvonor.swr3.playlist

/**
 * Told when a row has started its track.
 */
fun interface OnPlayCallback {
    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun onPlay()
}
