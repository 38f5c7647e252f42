/*
 * Holds a playable audio entry's playback URL, its length in milliseconds and its availability
 * start. Such an entry is either read from JSON or built by the Factory from a news playlist item
 * or a news widget item. As a PlayableAudioItem it gives the player a data path that is never null
 * and a cover URL, and it returns itself as its content audio.
 */
package de.cyvonor.swr3.content.pojo;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.swr3.content.PlayableAudioItem;
import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistBase;
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetContent;
import de.cyvonor.swr3.register.ImageLoader;

/**
 * A playable audio entry (show, podcast episode or news), played from sourcePlaybackUrl.
 */
public class ContentEntryAudio extends ContentEntry implements PlayableAudioItem {

    @SerializedName("sourcePlaybackUrl")
    private String sourcePlaybackUrl;

    /**
     * Length in milliseconds.
     */
    @SerializedName("duration")
    private long duration;

    /**
     * Entries built from a news widget item take this from playedAt. Entries built from a news
     * playlist item leave it at 0.
     */
    @SerializedName("availabilityStart")
    private long availabilityStart;

    public ContentEntryAudio() {
        super(SubContentType.AUDIO);
    }

    private ContentEntryAudio(SubContentType type) {
        super(type);
    }

    /**
     * Only the URL and the length are copied here, so availabilityStart stays 0 for these entries.
     */
    private ContentEntryAudio(NewsPlaylistBase newsAudio) {
        super(SubContentType.AUDIO, newsAudio);
        sourcePlaybackUrl = newsAudio.getSourceURL();
        duration = newsAudio.getDurationInMs();
    }

    private ContentEntryAudio(NewsWidgetContent news) {
        super(SubContentType.AUDIO, news);
        sourcePlaybackUrl = news.getSourcePlaybackUrl();
        duration = news.getDuration();
        availabilityStart = news.getPlayedAt();
    }

    public String getSourcePlaybackUrl() {
        return sourcePlaybackUrl;
    }

    public long getAvailabilityStart() {
        return availabilityStart;
    }

    @Override
    public long getDurationInMs() {
        return duration;
    }

    public long getDurationInSeconds() {
        // Integer division cuts off the rest, so 125900 ms gives 125 s.
        return duration / 1000;
    }

    /**
     * E.g. "4:05 Min", or "01:02:05" from one hour on.
     */
    public String getDurationReadable() {
        return DayTimeUtils.formatDuration(duration, true);
    }

    @NonNull
    @Override
    public String getDataPath() {
        // A missing URL becomes an empty path, so the non-null contract holds even for entries
        // without audio.
        return sourcePlaybackUrl == null ? "" : sourcePlaybackUrl;
    }

    @Override
    public String getCoverUrl() {
        // A thumb reference wins and is turned into a cover URL by ImageLoader. Only when it is
        // null does the plain thumb URL get used.
        return getThumbRef() != null ? ImageLoader.buildCoverUrl(getThumbRef()) : getThumbUrl();
    }

    @NonNull
    @Override
    public ContentEntryAudio getContentAudio() {
        return this;
    }

    public static class Factory {

        public static SubContent createEmptySubContent() {
            return new ContentEntryAudio(SubContentType.EMPTY);
        }

        public static ContentEntryAudio createFromNewsPlaylistBase(NewsPlaylistBase newsAudio) {
            return new ContentEntryAudio(newsAudio);
        }

        public static ContentEntryAudio createContentAudioFromNews(NewsWidgetContent news) {
            return new ContentEntryAudio(news);
        }
    }
}
