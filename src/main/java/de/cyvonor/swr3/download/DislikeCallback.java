package de.cyvonor.swr3.download;

import de.cyvonor.swr3.download.api.LikeData;
import de.cyvonor.swr3.download.persistence.LikedSongItem;
import de.cyvonor.swr3.tracks.data.Track;

/**
 * Receives the outcome of a dislike; on success both arguments, and on failure the track, may be
 * null when the call came from a depublish.
 */
public interface DislikeCallback {

    void onDislikeSuccess(LikeData data, LikedSongItem likedSongItem);
    void onDislikeFailed(Track track);

}
