package de.cyvonor.swr3.content.reporting

/**
 * Audio that carries the tracking code of its source.
 */
interface TrackableAudioContent {
    /**
     * Not nullable, so every implementer has to supply a value.
     */
    val tracking: String
}
