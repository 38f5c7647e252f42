package de.cyvonor.swr3.download.api

/**
 * Where a like was given; sent with the like so the server can tell the player from the playlist.
 */
enum class LikeSource {
    /**
     * Gson sends the constant name, so renaming a constant changes the request.
     */
    MAXIPLAYER,
    PLAYLIST
}
