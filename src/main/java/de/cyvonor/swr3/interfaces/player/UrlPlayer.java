package de.cyvonor.swr3.interfaces.player;

/**
 * An on-demand player that can seek within its current item.
 */
public interface UrlPlayer {

    void shiftToTime(long positionInMs);
}
