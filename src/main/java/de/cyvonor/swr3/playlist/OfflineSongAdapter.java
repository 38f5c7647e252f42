package de.cyvonor.swr3.playlist;

/**
 * The user's liked songs on the user tab, in the same rows as a playlist block.
 */
public class OfflineSongAdapter extends PlaylistContentAdapter {
}
