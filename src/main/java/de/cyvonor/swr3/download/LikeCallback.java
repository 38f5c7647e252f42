/*
 * Reports a like result: the track with its LikeData on success, or the track with a
 * LikeResponseCode on failure.
 */
package de.cyvonor.swr3.download;

import de.cyvonor.swr3.download.api.LikeData;
import de.cyvonor.swr3.download.api.LikeResponseCode;
import de.cyvonor.swr3.tracks.data.Track;

public interface LikeCallback {
    void onLikeSuccess(Track track, LikeData likeData);
    void onLikeFailed(Track track, LikeResponseCode code);
}
