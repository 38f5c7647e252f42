package de.cyvonor.swr3.content

/**
 * Anything the URL players can play: it is told apart by its ids and has a length.
 */
interface AudioItem {
    val id: Long
    val idString: String
    /**
     * Length in milliseconds; for example, 90000 for a ninety-second item.
     */
    val durationInMs: Long
}
