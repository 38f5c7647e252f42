/*
 * Lists two content origins, PLAYLIST and AUTOPLAY, with no extra data.
 */
package de.cyvonor.swr3.content.reporting

enum class ContentOrigin {
    PLAYLIST, AUTOPLAY
}
