/*
 * Defines the calls every tracker receives: station and onboarding state, screen views with their
 * chapter fields, and player events for streams and media.
 */
package de.cyvonor.swr3.tracking

import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.entry.boarding.BoardingState
import de.cyvonor.swr3.register.impl.StationName

/**
 * What every tracker receives: the station and state, screen views and the player's events.
 */
interface TrackingInterface {
    fun setStation(station: StationName)

    fun setBoardingState(state: BoardingState)

    fun stopTracking()

    /**
     * publicationDate defaults to 0 and editorial to null. Overrides such as TrackingSet's inherit
     * these defaults, so a caller may leave both out.
     */
    fun trackScreen(
        chapter2: String,
        chapter3: String,
        screenName: String?,
        identifier: String?,
        type: String,
        publicationDate: Long = 0L,
        editorial: String? = null
    )

    fun playStream(channelURL: String, channelName: String)

    fun playMedia(audioItem: ContentEntryAudio, audioCollectionTitle: String?)

    fun pause()

    fun resume()

    fun stop()
}
