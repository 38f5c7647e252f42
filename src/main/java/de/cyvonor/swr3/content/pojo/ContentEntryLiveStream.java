package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.content.SubContentType;

/**
 * A live video stream, played full screen from its URL.
 */
public class ContentEntryLiveStream extends ContentEntry {

    /**
     * Null when the JSON lacks sourcePlaybackUrl; no empty fallback is given here.
     */
    @SerializedName("sourcePlaybackUrl")
    private String sourcePlaybackUrl;

    public ContentEntryLiveStream() {
        super(SubContentType.LIVESTREAM);
    }

    public String getSourcePlaybackUrl() {
        return sourcePlaybackUrl;
    }
}
