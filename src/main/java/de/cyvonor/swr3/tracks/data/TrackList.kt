package de.cyvonor.swr3.tracks.data

import de.cyvonor.swr3.player.meta.MetaApiResponse

/**
 * The tracks of the live stream, newest first: the track on air leads.
 */
class TrackList : ArrayList<Track>() {

    /**
     * Replaces the content with the live track list of the response; a response without one
     * leaves the list unchanged.
     */
    fun updateFrom(response: MetaApiResponse) {
        // An empty list still replaces the content. Only a missing list leaves it unchanged.
        response.data?.meta?.trackLiveList?.let { tracks ->
            clear()
            addAll(tracks)
        }
    }
}
