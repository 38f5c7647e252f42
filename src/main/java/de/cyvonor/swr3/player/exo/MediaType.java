package de.cyvonor.swr3.player.exo;

/**
 * What the engine plays: the live stream or an on-demand playlist.
 */
public enum MediaType {
    STREAM,
    TRACK
}
