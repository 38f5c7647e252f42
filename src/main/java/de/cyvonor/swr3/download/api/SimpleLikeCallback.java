/*
 * Receives a like result of type T, or an error with its code and message, each paired with the
 * Track concerned.
 */
package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.tracks.data.Track;

public interface SimpleLikeCallback<T> extends LikeApiCallback<T> {

    void onData(T data, Track track);
    void onError(de.cyvonor.swr3.ccc.errors.base.Error errorData, Track track, LikeResponseCode code, String message);
}
