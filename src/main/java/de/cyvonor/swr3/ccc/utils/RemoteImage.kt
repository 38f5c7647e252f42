package de.cyvonor.swr3.ccc.utils

import de.cyvonor.swr3.register.ImageLoader

/**
 * A cover image on the image server, addressed by its reference id.
 */
class RemoteImage(private val refId: String) {
    /**
     * Built anew on each read. refId is not checked here.
     */
    val url: String
        get() = ImageLoader.buildCoverUrl(refId)
}
