/*
 * An AudioItem that also exposes its liked track, playback URL and track id.
 */
package de.cyvonor.swr3.content;

import de.cyvonor.swr3.download.persistence.LikedTrack;

public interface PlayableTrackItem extends AudioItem {

    LikedTrack getLikedTrack();

    String getPlaybackUrl();

    String getTrackId();
}
