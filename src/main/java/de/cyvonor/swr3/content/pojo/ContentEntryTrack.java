/*
 * Pairs a Track with the label shown beside it in a playlist row. The Factory builds normal TRACK
 * entries as well as placeholder MORE, EMPTY_PLAYLIST and EMPTY entries that carry neither track
 * nor label. It also turns a list of liked tracks into track entries, with each label formatted
 * from the like's availability start.
 */
package de.cyvonor.swr3.content.pojo;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.tracks.data.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * A track row of a playlist: the track and the label shown with it ("next", "live" or its start
 * time).
 */
public class ContentEntryTrack extends ContentEntry {

    private final Track contentTrack;
    private final String trackInfo;

    /**
     * The placeholder factories pass null for both track and label, so check the type before using
     * getContentTrack or getTrackInfo.
     */
    private ContentEntryTrack(SubContentType type, Track contentTrack, String trackInfo) {
        super(type);
        this.contentTrack = contentTrack;
        this.trackInfo = trackInfo;
    }

    public Track getContentTrack() {
        return contentTrack;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public static class Factory {

        public static ContentEntryTrack createContentTrackEntry(Track track, String trackInfo) {
            return new ContentEntryTrack(SubContentType.TRACK, track, trackInfo);
        }

        public static ContentEntryTrack createMoreEntry() {
            return new ContentEntryTrack(SubContentType.MORE, null, null);
        }

        public static ContentEntryTrack createEmptyPlaylistContent() {
            return new ContentEntryTrack(SubContentType.EMPTY_PLAYLIST, null, null);
        }

        public static ContentEntryTrack createEmptySubContent() {
            return new ContentEntryTrack(SubContentType.EMPTY, null, null);
        }

        /**
         * One track entry per liked track, labelled with the time it was played.
         */
        public static List<ContentEntryTrack> createContentTrackEntryListFromLikes(List<LikedTrackData> likedTracks) {
            // Output order follows the input list, and an empty input gives an empty list.
            List<ContentEntryTrack> entries = new ArrayList<>();
            for (LikedTrackData like : likedTracks) {
                Track track = new Track(like.getRefMdId(), like.getTrackType(), like.getDisplayTitle(),
                        like.getDisplayArtist(), like.getDisplayArtist(), null, like.getAvailabilityStart(), 0L, true);
                // The label comes from the like's availabilityStart, which is the same value
                // handed to the Track constructor above.
                entries.add(createContentTrackEntry(track,
                        DayTimeUtils.getPlaylistItemFormattedTime(like.getAvailabilityStart())));
            }
            return entries;
        }
    }
}
