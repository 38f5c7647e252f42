package de.cyvonor.swr3.player.meta.channel;

/**
 * Starts the channel once its session data has arrived.
 */
public interface ChannelStartCallback {
    /**
     * Takes no arguments; the implementer must already know which channel to start.
     */
    void startChannel();
}
