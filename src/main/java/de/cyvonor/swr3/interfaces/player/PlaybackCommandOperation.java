package de.cyvonor.swr3.interfaces.player;

/**
 * What a playback command does to the player.
 */
public enum PlaybackCommandOperation {
    Start,
    Resume,
    StopBuffering,
    Pause
}
