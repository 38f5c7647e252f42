package de.cyvonor.swr3.newscast;

/**
 * Told when a row's play button started playback.
 */
public interface OnPlayCallback {
    /**
     * Takes no arguments, so the receiver must already know which row started playing.
     */
    void onPlay();
}
