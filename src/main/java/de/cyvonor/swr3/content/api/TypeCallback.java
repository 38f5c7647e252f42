package de.cyvonor.swr3.content.api;

import androidx.annotation.Nullable;

import de.cyvonor.swr3.ccc.errors.base.Error;

/**
 * Answer to a request that also hands back which kind of request it was.
 */
public interface TypeCallback<T, K> {

    void onData(T response, K type);

    /**
     * Implementations must cope with a null error as well as a set one.
     */
    void onError(@Nullable Error error);
}
