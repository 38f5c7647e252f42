/*
 * Maps an HTTP response code to an Error: 401 asks for an app update, 451 becomes a geo-blocking
 * error carrying the origin, 400 a content error, and any other code a generic server error.
 */
package de.cyvonor.swr3.ccc.errors.impl.server

import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.ccc.errors.impl.ContentError
import de.cyvonor.swr3.ccc.errors.impl.GeoBlockingError
import de.cyvonor.swr3.player.meta.YbridOrigin
import java.net.HttpURLConnection

object ServerErrorFactory {
    @JvmStatic
    @JvmOverloads
    fun from(responseCode: Int, origin: YbridOrigin? = null) : Error {
        return when (responseCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> UpdateAppError()
            // 451: unavailable for legal reasons
            451 -> GeoBlockingError(origin)
            HttpURLConnection.HTTP_BAD_REQUEST -> ContentError()
            else -> GenericServerError()
        }
    }
}
