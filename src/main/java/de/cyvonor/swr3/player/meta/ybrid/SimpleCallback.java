package de.cyvonor.swr3.player.meta.ybrid;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.player.meta.ResponseCode;

/**
 * Receives either the body of a successful request or the error it ended with.
 */
public interface SimpleCallback<T> {

    void onData(T data);

    /**
     * Called instead of onData; responseCode separates a missing body from a 400 and other
     * failures.
     */
    void onError(Error error, ResponseCode responseCode);
}
