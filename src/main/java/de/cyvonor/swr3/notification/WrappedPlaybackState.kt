package de.cyvonor.swr3.notification

import android.support.v4.media.session.PlaybackStateCompat

import de.cyvonor.swr3.player.PlayerType

/**
 * A media session playback state together with the type of the player it belongs to, null while
 * no player is known.
 */
class WrappedPlaybackState(val playbackState: PlaybackStateCompat, val playerType: PlayerType?)
