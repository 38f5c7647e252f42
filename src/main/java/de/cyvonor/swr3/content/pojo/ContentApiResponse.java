/*
 * Gson reads the top-level JSON object into this class, and the page's list of blocks sits under
 * its contentBlocks field.
 */
package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

public class ContentApiResponse {

    @SerializedName("contentBlocks")
    private ContentBlocks contentBlocks;

    public ContentBlocks getContentBlocks() {
        return contentBlocks;
    }
}
