/*
 * Stores trackers in a list and forwards each interface call, with the same arguments, to every
 * tracker in the order they were added. With no trackers every call does nothing.
 */
package de.cyvonor.swr3.tracking

import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.entry.boarding.BoardingState
import de.cyvonor.swr3.register.impl.StationName

/**
 * Hands each call on to every added tracker. stopTracking stops them and drops them, so nothing
 * is sent until trackers are added again.
 */
class TrackingSet : TrackingInterface {
    private val trackers = mutableListOf<TrackingInterface>()

    /**
     * Duplicates are not checked, so a tracker added twice receives every call twice.
     */
    fun add(tracker: TrackingInterface) {
        trackers.add(tracker)
    }

    override fun setStation(station: StationName) = trackers.forEach { it.setStation(station) }

    override fun setBoardingState(state: BoardingState) = trackers.forEach { it.setBoardingState(state) }

    override fun stopTracking() {
        // Each tracker is stopped before the list is emptied. After that, every forwarded call
        // reaches no tracker until add is called again.
        trackers.forEach { it.stopTracking() }
        trackers.clear()
    }

    /**
     * The default values come from TrackingInterface, so a caller that omits publicationDate
     * passes 0L on to every tracker.
     */
    override fun trackScreen(chapter2: String, chapter3: String, screenName: String?, identifier: String?, type: String, publicationDate: Long, editorial: String?) =
        trackers.forEach { it.trackScreen(chapter2, chapter3, screenName, identifier, type, publicationDate, editorial) }

    override fun playStream(channelURL: String, channelName: String) = trackers.forEach { it.playStream(channelURL, channelName) }

    override fun playMedia(audioItem: ContentEntryAudio, audioCollectionTitle: String?) = trackers.forEach { it.playMedia(audioItem, audioCollectionTitle) }

    override fun pause() = trackers.forEach { it.pause() }

    override fun resume() = trackers.forEach { it.resume() }

    override fun stop() = trackers.forEach { it.stop() }
}
