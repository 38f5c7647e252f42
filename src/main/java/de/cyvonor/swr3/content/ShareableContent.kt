package de.cyvonor.swr3.content

import de.cyvonor.swr3.content.pojo.ContentEntry

/**
 * A screen whose content the overlay's share button can share.
 */
interface ShareableContent {
    /**
     * Nullable; shareContentEntry needs a non-null entry.
     */
    val contentItem: ContentEntry?
}
