package de.cyvonor.swr3.player.backtolive;

import android.content.Context;

/**
 * Where the player is relative to live, as the player screens show it.
 */
public interface BackToLiveData {
    /**
     * True when playing at the live position; AlwaysLiveOffset always answers true.
     */
    boolean isLive();

    /**
     * The position as text; the mini player gets a shorter form.
     */
    String getText(Context context, boolean isMiniPlayer);
}
