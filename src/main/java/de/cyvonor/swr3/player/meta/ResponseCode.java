package de.cyvonor.swr3.player.meta;

/**
 * How a failed request ended: a successful status without a body, a 400, or anything else.
 */
public enum ResponseCode {
    EMPTY_BODY,
    /**
     * Only status 400 has its own value; every other status falls under OTHER.
     */
    RC_400,
    OTHER
}
