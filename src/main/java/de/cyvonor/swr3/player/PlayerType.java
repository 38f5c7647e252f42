package de.cyvonor.swr3.player;

/**
 * The kinds of player: the live stream, audio files (podcasts, news) and liked tracks.
 */
public enum PlayerType {
    /**
     * Each player reports one of these from getType(); UrlPlayer is FILE and TrackUrlPlayer is
     * TRACK.
     */
    STREAMING,
    FILE,
    TRACK
}
