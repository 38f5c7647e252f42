package de.cyvonor.swr3.player.meta.stream;

/**
 * Asks for a new meta query of the given kind.
 */
public interface StreamingSessionRefreshCallback {
    /**
     * Returns nothing; the outcome is not reported through this interface.
     */
    void triggerQuery(StreamingSessionType type);
}
