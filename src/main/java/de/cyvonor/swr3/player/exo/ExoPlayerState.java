/*
 * Maps ExoPlayer's integer playback states to an enum, each paired with the PlaybackStateCompat
 * state that a media session reports.
 */
package de.cyvonor.swr3.player.exo;

import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

/**
 * The engine's playback state: ExoPlayer's states plus READY_TO_RESUME, which is ready but paused.
 */
public enum ExoPlayerState {
    UNKNOWN(-1, PlaybackStateCompat.STATE_NONE),
    IDLE(Player.STATE_IDLE, PlaybackStateCompat.STATE_STOPPED),
    BUFFERING(Player.STATE_BUFFERING, PlaybackStateCompat.STATE_BUFFERING),
    READY(Player.STATE_READY, PlaybackStateCompat.STATE_PLAYING),
    ENDED(Player.STATE_ENDED, PlaybackStateCompat.STATE_STOPPED),
    /**
     * Its code is one past STATE_ENDED, so it does not match any of the ExoPlayer states above,
     * and from() returns it only for that value.
     */
    READY_TO_RESUME(Player.STATE_ENDED + 1, PlaybackStateCompat.STATE_PAUSED);

    /**
     * The ExoPlayer state this value stands for.
     */
    public final int internalState;
    private final int playbackStateCompat;

    ExoPlayerState(int internalState, int playbackStateCompat) {
        this.internalState = internalState;
        this.playbackStateCompat = playbackStateCompat;
    }

    /**
     * Linear search in declaration order; a code with no match, such as 42, gives UNKNOWN, and so
     * does -1.
     */
    public static ExoPlayerState from(int internalState) {
        for (ExoPlayerState state : values()) {
            if (state.internalState == internalState) {
                return state;
            }
        }
        return UNKNOWN;
    }

    public int convertToPlaybackStateCompat() {
        return playbackStateCompat;
    }
}
