/*
 * Models one content module: a type, title, subtitle, link and a list of sub-contents, read by
 * Gson from the content API or built locally by the nested Factory. equals and hashCode cover all
 * six fields, and the DiffUtil callback first matches blocks by id and then compares them with
 * equals. Factory builds placeholder blocks filled with empty entries, playlist blocks with next,
 * live or start-time labels, user blocks of podcasts, shows and songs that can be cut to six plus
 * a more entry, and traffic and weather blocks. No constructor sets id or linkUrl, so locally
 * built blocks keep id 0 and a null link.
 */
package de.cyvonor.swr3.content.pojo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.utils.DeviceUtils;
import de.cyvonor.swr3.ccc.utils.DeviceWidth;
import de.cyvonor.swr3.content.ModuleType;
import de.cyvonor.swr3.content.traffic.model.TrafficIncidents;
import de.cyvonor.swr3.content.traffic.model.TrafficIncidentsSubContent;
import de.cyvonor.swr3.content.weather.model.weather.ContentEntryForecast;
import de.cyvonor.swr3.download.api.LikedTrackData;
import de.cyvonor.swr3.tracks.data.Track;
import de.cyvonor.swr3.tracks.data.TrackList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ContentBlock {

    @SerializedName("id")
    private long id;

    @SerializedName("type")
    @Expose
    private ModuleType type;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("link")
    @Expose
    private String linkUrl;

    @SerializedName("data")
    @Expose
    private List<SubContent> data;

    /**
     * Used only by Factory; id and linkUrl keep their defaults.
     */
    private ContentBlock(ModuleType type, String title, String subtitle, List<SubContent> data) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.data = data;
    }

    /**
     * Leaves title and subtitle null as well.
     */
    private ContentBlock(ModuleType type, List<SubContent> data) {
        this.type = type;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        // Only type and data appear, so two blocks with different ids can print the same.
        return "Block{" + type + "," + data + "}";
    }

    public long getId() {
        return id;
    }

    /**
     * Locally built blocks all share id 0, so DiffUtil treats any two of them as the same row and
     * relies on equals to spot a change.
     */
    public static DiffUtil.ItemCallback<ContentBlock> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContentBlock>() {
        @Override
        public boolean areItemsTheSame(@NonNull ContentBlock oldItem, @NonNull ContentBlock newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ContentBlock oldItem, @NonNull ContentBlock newItem) {
            // Data lists compare element by element with List.equals, so the result depends on
            // each SubContent's equals.
            return oldItem.equals(newItem);
        }
    };

    public ModuleType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it alter the block and its equals
     * and hash results.
     */
    public List<SubContent> getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class match: an instance of a subclass never equals a ContentBlock.
        if (o == null || getClass() != o.getClass())
            return false;
        ContentBlock block = (ContentBlock)o;
        return this.getId() == block.getId()
            && this.getType() == block.getType()
            && Objects.equals(this.getLinkUrl(), block.getLinkUrl())
            && Objects.equals(this.getTitle(), block.getTitle())
            && Objects.equals(this.getSubtitle(), block.getSubtitle())
            && Objects.equals(this.getData(), block.getData());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal blocks give equal hashes.
        return Objects.hash(id, type, linkUrl, title, subtitle, data);
    }

    public static class Factory {

        /**
         * Header and subtitle text come from string resources through the application context.
         */
        public static ContentBlock createPlaylistBlock(TrackList playlist, boolean hasNextTrack) {
            return new ContentBlock(ModuleType.PLAYLIST,
                    TboApplication.getAppContext().getString(R.string.playlist_block_header),
                    TboApplication.getAppContext().getString(R.string.playlist_block_subtitle),
                    createPlaylistContent(playlist, hasNextTrack));
        }

        /**
         * Data, title and subtitle are null here, so code reading getData on this block must allow
         * null.
         */
        public static ContentBlock createPlaylistBlock() {
            return new ContentBlock(ModuleType.PLAYLIST, null);
        }

        /**
         * Data is null here too; the overload taking a Context builds a filled user podcast block.
         */
        public static ContentBlock createUserPodcastBlock() {
            return new ContentBlock(
                ModuleType.PODCAST_OFFLINE,
                null);
        }

        /**
         * With a next track, the first track is labelled next and the second live; otherwise the
         * first is live. All later tracks show their start time. On phone width a more entry is
         * appended after the tracks.
         */
        private static List<SubContent> createPlaylistContent(TrackList playlist, boolean hasNextTrack) {
            // One entry per track, in playlist order.
            List<SubContent> tracks = new ArrayList<>();
            for (Track track : playlist) {
                // For example, four tracks with hasNextTrack give next, live, then two start
                // times, plus a fifth more entry on phone width; without hasNextTrack they give
                // live, then three start times.
                if (hasNextTrack) {
                    if(playlist.indexOf(track) == 0) {
                        tracks.add(ContentEntryTrack.Factory.createContentTrackEntry(track,
                                TboApplication.getAppContext().getString(R.string.playlist_next)));
                    } else if (playlist.indexOf(track) == 1) {
                        tracks.add(ContentEntryTrack.Factory.createContentTrackEntry(track,
                                TboApplication.getAppContext().getString(R.string.playlist_live)));
                    } else {
                        tracks.add(ContentEntryTrack.Factory.createContentTrackEntry(track,
                                DayTimeUtils.getPlaylistItemFormattedTime(track.getTrackStart())));
                    }
                } else {
                    if(playlist.indexOf(track) == 0) {
                        tracks.add(ContentEntryTrack.Factory.createContentTrackEntry(track,
                                TboApplication.getAppContext().getString(R.string.playlist_live)));
                    } else {
                        tracks.add(ContentEntryTrack.Factory.createContentTrackEntry(track,
                                DayTimeUtils.getPlaylistItemFormattedTime(track.getTrackStart())));
                    }
                }
            }
            if(DeviceUtils.getDeviceWidth() == DeviceWidth.PHONE_WIDTH) {
                tracks.add(ContentEntryTrack.Factory.createMoreEntry());
            }
            return tracks;
        }

        private static List<SubContent> createUserSongsContentFromLikes(List<LikedTrackData> likedTracks) {
            // Converts each liked track into a track entry before sorting.
            List<ContentEntryTrack> entryTracks= ContentEntryTrack.Factory.createContentTrackEntryListFromLikes(likedTracks);
            // Orders by start time ascending; when either track is missing the two count as equal.
            Collections.sort(entryTracks, (item1, item2) -> {
                if (item1.getContentTrack() != null && item2.getContentTrack() != null) {
                    return Long.compare(item1.getContentTrack().getTrackStart(), item2.getContentTrack().getTrackStart());
                }
                return 0;
            });
            // The copy widens the element type from ContentEntryTrack to SubContent, which a list
            // of the subtype can't be assigned to directly.
            return new ArrayList<>(entryTracks);
        }

        private static List<SubContent> createUserSongsContent(List<SubContent> userSongs) {
            // Orders by start time descending. Sorts the caller's list in place.
            Collections.sort(userSongs, (item1, item2) -> {
                // Every element must be a ContentEntryTrack, or the cast throws
                // ClassCastException.
                ContentEntryTrack entryContent1 = (ContentEntryTrack) item1;
                ContentEntryTrack entryContent2 = (ContentEntryTrack) item2;
                if (entryContent1.getContentTrack() != null && entryContent2.getContentTrack() != null) {
                    return Long.compare(entryContent2.getContentTrack().getTrackStart(), entryContent1.getContentTrack().getTrackStart());
                }
                // An entry without a track compares equal to any other.
                return 0;
            });
            // Returns a copy, but the caller's list has already been reordered.
            return new ArrayList<>(userSongs);
        }

        /**
         * Placeholder blocks: three empty audio entries for shows, three empty podcasts, six empty
         * tracks.
         */
        static ContentBlock createEmptyShowBlock() {
            return new ContentBlock(ModuleType.EMPTY, createEmptyShowList());
        }

        static ContentBlock createEmptyPodcastBlock() {
            return new ContentBlock(ModuleType.EMPTY_PODCAST, createEmptyPodcastList());
        }

        static ContentBlock createEmptyPlaylistBlock() {
            return new ContentBlock(ModuleType.EMPTY_PLAYLIST, createEmptyPlaylist());
        }

        /**
         * Arrays.asList gives a fixed-size list, so adding to or removing from this block's data
         * throws UnsupportedOperationException.
         */
        private static List<SubContent> createEmptyShowList() {
            return Arrays.asList(
                    ContentEntryAudio.Factory.createEmptySubContent(),
                    ContentEntryAudio.Factory.createEmptySubContent(),
                    ContentEntryAudio.Factory.createEmptySubContent()
            );
        }

        private static List<SubContent> createEmptyPodcastList() {
            return Arrays.asList(
                    ContentCollection.Factory.createEmptyPodcastContent(),
                    ContentCollection.Factory.createEmptyPodcastContent(),
                    ContentCollection.Factory.createEmptyPodcastContent()
            );
        }

        private static List<SubContent> createEmptyPlaylist() {
            return Arrays.asList(
                    ContentEntryTrack.Factory.createEmptyPlaylistContent(),
                    ContentEntryTrack.Factory.createEmptyPlaylistContent(),
                    ContentEntryTrack.Factory.createEmptyPlaylistContent(),
                    ContentEntryTrack.Factory.createEmptyPlaylistContent(),
                    ContentEntryTrack.Factory.createEmptyPlaylistContent(),
                    ContentEntryTrack.Factory.createEmptyPlaylistContent()
            );
        }

        /**
         * A single empty track entry in an immutable list.
         */
        private static List<SubContent> createEmptyUserSongs() {
            return Collections.singletonList(ContentEntryTrack.Factory.createEmptySubContent());
        }

        /**
         * Three empty incident entries, one per road category, via
         * createEmptyTrafficIncidentsList.
         */
        public static ContentBlock createEmptyTrafficIncidentsListBlock() {
            return new ContentBlock(ModuleType.EMPTY_TRAFFIC, createEmptyTrafficIncidentsList());
        }

        /**
         * Builds highway, federal and other incident entries, then gives each the whole list so
         * any one of them can reach all three.
         */
        public static ContentBlock createTrafficIncidentsListBlock(TrafficIncidents trafficIncidents) {
            List<SubContent> subContentList = createTrafficIncidentsListFrom(trafficIncidents);
            // The title is the literal Verkehr, not a string resource.
            ContentBlock contentBlock = new ContentBlock(ModuleType.TRAFFIC, "Verkehr", null,
                    subContentList);
            for (SubContent sub : subContentList) {
                ((TrafficIncidentsSubContent)sub).setAllIncidents(subContentList);
            }
            return contentBlock;
        }

        public static ContentBlock createEmptyNewsBlock() {
            return new ContentBlock(ModuleType.EMPTY_NEWS, createEmptyNews());
        }

        /**
         * Five empty article entries in a fixed-size list; public, unlike the other empty lists.
         */
        public static List<SubContent> createEmptyNews() {
            return Arrays.asList(
                    ContentEntryArticle.Factory.createEmptyNews(),
                    ContentEntryArticle.Factory.createEmptyNews(),
                    ContentEntryArticle.Factory.createEmptyNews(),
                    ContentEntryArticle.Factory.createEmptyNews(),
                    ContentEntryArticle.Factory.createEmptyNews());
        }

        /**
         * The list is stored as given, not copied, so later changes to it show in the block.
         */
        public static ContentBlock createUserPodcastBlock(Context context, List<SubContent> userPodcasts) {
            return new ContentBlock(
                    ModuleType.PODCAST_OFFLINE,
                    context.getString(R.string.user_podcasts_title),
                    context.getString(R.string.user_podcasts_subtitle),
                    userPodcasts);
        }

        public static ContentBlock createUserPodcastMoreBlock(Context context, List<SubContent> userPodcasts) {
            // With more than 6 items the list shows 6 and a more entry, in a copy, so the caller's
            // list stays as it is. For example, 9 podcasts become items 0 to 5 plus more.
            if (userPodcasts.size() > 6) {
                List<SubContent> subList = new ArrayList<>(userPodcasts.subList(0, 6));
                subList.add(ContentCollection.Factory.createMoreEntry());
                return createUserPodcastBlock(context, subList);
            }

            return createUserPodcastBlock(context, userPodcasts);
        }

        /**
         * A single empty podcast entry, with the same title and subtitle as a filled user podcast
         * block.
         */
        public static ContentBlock createEmptyUserPodcastBlock(Context context) {
            return new ContentBlock(
                    ModuleType.EMPTY_OFFLINE_PODCAST,
                    context.getString(R.string.user_podcasts_title),
                    context.getString(R.string.user_podcasts_subtitle),
                    Collections.singletonList(
                            ContentCollection.Factory.createEmptyPodcastContent()));
        }

        public static ContentBlock createUserShowBlock(Context context, List<SubContent> userShows) {
            return new ContentBlock(
                    ModuleType.SHOWS_OFFLINE,
                    context.getString(R.string.user_shows_title),
                    context.getString(R.string.user_shows_subtitle),
                    userShows);
        }

        /**
         * Same cut as podcasts: more than 6 shows become the first 6 in a copy plus a more entry,
         * at any width.
         */
        public static ContentBlock createUserShowMoreBlock(Context context, List<SubContent> userShows) {
            if (userShows.size() > 6) {
                List<SubContent> subList = new ArrayList<>(userShows.subList(0, 6));
                subList.add(ContentCollection.Factory.createMoreEntry());
                return createUserShowBlock(context, subList);
            }

            return createUserShowBlock(context, userShows);
        }

        public static ContentBlock createEmptyUserSongsBlock(Context context) {
            return new ContentBlock(
                    ModuleType.EMPTY_OFFLINE_SONGS,
                    context.getString(R.string.user_songs_title),
                    context.getString(R.string.user_songs_subtitle),
                    createEmptyUserSongs());
        }

        public static ContentBlock createUserSongsMoreBlock(Context context,
                                                                  List<SubContent> userSongs) {
            // Cut to 6 only at phone width; wider screens show every song. The first 6 are copied
            // as above, and the copy is then sorted by start time, so the more entry takes part in
            // the sort.
            if (DeviceUtils.getDeviceWidth() == DeviceWidth.PHONE_WIDTH &&
                    userSongs.size() > 6) {
                List<SubContent> subList = new ArrayList<>(userSongs.subList(0, 6));
                subList.add(ContentEntryTrack.Factory.createMoreEntry());
                return createUserSongsBlock(context, subList);
            }

            // Below the cut the caller's own list is passed on, and createUserSongsBlock sorts it
            // in place.
            return createUserSongsBlock(context, userSongs);
        }

        /**
         * Liked tracks are sorted oldest first here, the opposite order to createUserSongsBlock.
         */
        public static ContentBlock createUserSongsBlockFromLikes(Context context, List<LikedTrackData> likedTracks) {
            return new ContentBlock(
                    ModuleType.SONGS_OFFLINE,
                    context.getString(R.string.user_songs_title),
                    context.getString(R.string.user_songs_subtitle),
                    createUserSongsContentFromLikes(likedTracks));
        }

        /**
         * The likedTracks list holds track entries as SubContent; it is sorted newest first in
         * place and the block gets a copy.
         */
        public static ContentBlock createUserSongsBlock(Context context, List<SubContent> likedTracks) {
            return new ContentBlock(
                    ModuleType.SONGS_OFFLINE,
                    context.getString(R.string.user_songs_title),
                    context.getString(R.string.user_songs_subtitle),
                    createUserSongsContent(likedTracks));
        }

        /**
         * A single empty audio entry under the user show title and subtitle.
         */
        public static ContentBlock createEmptyUserShowBlock(Context context) {
            return new ContentBlock(ModuleType.EMPTY_OFFLINE_SHOW,
                    context.getString(R.string.user_shows_title),
                    context.getString(R.string.user_shows_subtitle),
                    Collections.singletonList(ContentEntryAudio.Factory.createEmptySubContent()));
        }

        /**
         * One empty entry each for highway, federal and other incidents, in that order.
         */
        static List<SubContent> createEmptyTrafficIncidentsList() {
            return Arrays.asList(
                    TrafficIncidentsSubContent.createEmptyHighwayTrafficIncidents(),
                    TrafficIncidentsSubContent.createEmptyFederalTrafficIncidents(),
                    TrafficIncidentsSubContent.createEmptyOtherTrafficIncidents());
        }

        /**
         * Two empty forecast entries with no title.
         */
        public static ContentBlock createEmptyWeatherListBlock() {
            return new ContentBlock(ModuleType.EMPTY_WEATHER, createEmptyWeatherList());
        }

        public static ContentBlock createWeatherListBlock(List<SubContent> subContentList) {
            // The title is the literal Wetter, and the list is stored as given.
            return new ContentBlock(ModuleType.WEATHER, "Wetter", null, subContentList);
        }

        /**
         * Each factory reads the same TrafficIncidents object; the order highway, federal, other
         * matches the empty list.
         */
        static List<SubContent> createTrafficIncidentsListFrom(TrafficIncidents trafficIncidents) {
            return Arrays.asList(
                    TrafficIncidentsSubContent.createHighwayTrafficIncidentsFrom(
                            trafficIncidents),
                    TrafficIncidentsSubContent.createFederalTrafficIncidentsFrom(
                            trafficIncidents),
                    TrafficIncidentsSubContent.createOtherTrafficIncidentsFrom(
                            trafficIncidents));
        }

        static List<SubContent> createEmptyWeatherList() {
            return Arrays.asList(
                    ContentEntryForecast.Factory.createEmptyWeatherForecast(),
                    ContentEntryForecast.Factory.createEmptyWeatherForecast()
            );
        }
    }
}
