/*
 * Gson model of a like API response: the JSON "data" object maps to LikeData and "message" maps to
 * a string.
 */
package de.cyvonor.swr3.download.api;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.ccc.api.Response;

public class LikeApiResponse extends Response<LikeData> {

    @SerializedName("data")
    private LikeData likeData;

    @SerializedName("message")
    private String message;

    public LikeData getLikeData() {
        // Null when the JSON had no data field, since Gson leaves unmatched fields unset.
        return likeData;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LikeApiResponse{" +
                "likeData=" + likeData +
                ", message=" + message +
                '}';
    }
}
