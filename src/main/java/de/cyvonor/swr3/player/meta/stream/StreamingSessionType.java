package de.cyvonor.swr3.player.meta.stream;

/**
 * Why a meta query is made: channel data only, a channel start, or a player session start,
 * refresh on stream metadata, or retry after an error.
 */
public enum StreamingSessionType {
    /**
     * The type of a new StreamingSession until setType names another.
     */
    NonSessionQuery,
    ChannelStart,
    PlayerStart,
    PlayerMeta,
    PlayerRetry
}
