/*
 * Receives a dislike result of type T, or an error with its response code and message, each paired
 * with the LikedSongItem concerned.
 */
package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.download.persistence.LikedSongItem;

public interface SimpleDislikeCallback<T> extends LikeApiCallback<T>{

    void onData(T data, LikedSongItem likeItem);
    void onError(de.cyvonor.swr3.ccc.errors.base.Error errorData, LikedSongItem likeItem, LikeResponseCode code, String message);

}
