/*
 * Gson reads the top-level JSON object into this class, and the requested collection with its
 * episodes sits under its contentCollection field.
 */
package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

public class ContentCollectionApiResponse {

    @SerializedName("contentCollection")
    private ContentCollection contentCollection;

    public ContentCollection getContentCollection() {
        return contentCollection;
    }
}
