/*
 * A BasicCall for like requests, queued with a LikeApiCallback alone or together with the Track or
 * LikedSongItem concerned. Each enqueue returns a SimpleLikeCall.
 */
package de.cyvonor.swr3.download.api;

import de.cyvonor.swr3.download.persistence.LikedSongItem;
import de.cyvonor.swr3.player.meta.ybrid.BasicCall;
import de.cyvonor.swr3.tracks.data.Track;

public interface SimpleLikeCall<T> extends BasicCall {
    SimpleLikeCall<T> enqueue(LikeApiCallback<T> likeApiCallback);
    SimpleLikeCall<T> enqueue(LikeApiCallback<T> likeApiCallback, Track track);
    SimpleLikeCall<T> enqueue(LikeApiCallback<T> likeApiCallback, LikedSongItem likedSongItem);
}
