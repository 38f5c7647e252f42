/*
 * Gson reads the top-level JSON object into this class, and a single block sits under its
 * contentBlock field.
 */
package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

public class ContentBlockApiResponse {

    @SerializedName("contentBlock")
    private ContentBlock contentBlock;

    public ContentBlock getContentBlock() {
        return contentBlock;
    }
}
