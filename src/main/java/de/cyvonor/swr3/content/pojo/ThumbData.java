package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Thumbnail reference of a content entry.
 */
public class ThumbData {

    /**
     * Null when the JSON has no url key.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
