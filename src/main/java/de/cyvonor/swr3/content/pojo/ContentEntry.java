/*
 * Holds the text, link, timestamp and thumbnail fields shared by content entries. Gson reads them
 * through ContentEntryDeserializer, or package-private constructors copy them from news widget,
 * news playlist and info data. Each of those constructors copies only some fields and leaves the
 * rest null or 0, so callers of the getters must expect gaps.
 */
package de.cyvonor.swr3.content.pojo;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import de.cyvonor.android.impl.DayTimeUtils;
import de.cyvonor.swr3.content.SubContentType;
import de.cyvonor.swr3.content.api.ContentEntryDeserializer;
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistBase;
import de.cyvonor.swr3.content.newswidget.model.NewsWidgetContent;
import de.cyvonor.swr3.news.breaking.InfoData;

@JsonAdapter(ContentEntryDeserializer.class)
public abstract class ContentEntry extends SubContent {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("teaser")
    @Expose
    private String teaser;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("updatedAt")
    @Expose
    private long updatedAt;

    @SerializedName("updatedAtIso")
    @Expose
    private String updatedAtIso;

    @SerializedName("webUrl")
    @Expose
    private String webUrl;

    @SerializedName("thumb")
    @Expose
    private ThumbData thumb;

    @SerializedName("thumbRef")
    @Expose
    private String thumbRef;

    /**
     * Copies title, subtitle and thumb, so getThumbUrl can return a URL for widget entries.
     */
    ContentEntry(SubContentType type, NewsWidgetContent newsWidgetContent) {
        super(type);
        title = newsWidgetContent.title;
        subtitle = newsWidgetContent.subtitle;
        thumb = newsWidgetContent.thumb;
    }

    /**
     * Only title and subtitle; thumb stays null, so getThumbUrl returns null.
     */
    ContentEntry(SubContentType type, NewsPlaylistBase newsPlaylistSubContent) {
        super(type);
        title = newsPlaylistSubContent.getTitle();
        subtitle = newsPlaylistSubContent.getSubtitle();
    }

    /**
     * The info message becomes the subtitle and its URL the webUrl.
     */
    ContentEntry(SubContentType type, InfoData infoData) {
        super(type);
        title = infoData.getTitle();
        subtitle = infoData.getMessage();
        webUrl = infoData.getUrl();
    }

    public ContentEntry(SubContentType type) {
        super(type);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public String getTeaser() {
        return teaser;
    }

    public long getUpdatedAt() {
        // An ISO string wins: it is parsed through DayTimeUtils.formatIsoDate and the numeric
        // field is ignored; with neither set, the result is 0.
        if (updatedAtIso == null) {
            return updatedAt;
        } else {
            return DayTimeUtils.formatIsoDate(updatedAtIso);
        }
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getThumbRef() {
        return thumbRef;
    }

    @Nullable
    public String getThumbUrl() {
        // Null when no thumb object came with the entry; thumbRef is kept apart and not consulted.
        if (thumb == null) {
            return null;
        }
        return thumb.getUrl();
    }
}
