package de.cyvonor.swr3.ccc.errors.impl

import com.google.android.exoplayer2.upstream.HttpDataSource
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error
import java.io.IOException

/**
 * Playback failed, either with the player's [throwable] or because no stream URL was at hand
 * ([missingUrl]).
 */
class PlayerError(
    val throwable: Throwable?,
    val missingUrl: Boolean
) : Error(
    R.string.error_title,
    R.string.player_error_message,
    generateSequence(throwable) { it.cause }.any { it is IOException },
    emptyArray()
) {
    /**
     * True when the stream server answered with an HTTP error status.
     */
    fun wasInvalidResponseException(): Boolean =
        generateSequence(throwable) { it.cause }.any { it is HttpDataSource.InvalidResponseCodeException }
}
