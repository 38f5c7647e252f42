package de.cyvonor.swr3.player.data

import de.cyvonor.swr3.tracks.data.Track

/**
 * The tracks played recently, as the playlist overlay shows them.
 */
class OverlayPlaylistData(val trackList: List<Track>?)
