package de.cyvonor.swr3.player.ybrid;

/**
 * The stream control actions; the names are the keys of the availability map in meta responses.
 */
public enum YbridAction {
    /**
     * Names must match the response keys; renaming one breaks its lookup.
     */
    skipAvailable,
    shiftOffsetAhead,
    shiftOffsetBack,
    shiftToTime,
    shiftLive,
    shiftOffset,
    switchToChannel,
    switchToNews
}
