/*
 * Holds one like record as Gson maps it from JSON: its id, source playback URL, active like ids,
 * availability window, duration, and counts of likes used and remaining. The getters only read the
 * fields. equals compares id, URL, window and both counts. hashCode hashes only a subset of those
 * (id, URL and window), so equal objects still share a hash.
 */
package de.cyvonor.swr3.download.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class LikeData {

    @SerializedName("id")
    private long id;

    @SerializedName("sourcePlaybackUrl")
    private String sourcePlaybackUrl;

    @SerializedName("likesActive")
    private Long[] likesActive;

    @SerializedName("availabilityStart")
    private long availabilityStart;

    @SerializedName("availabilityEnd")
    private long availabilityEnd;

    @SerializedName("duration")
    private long duration;

    @SerializedName("likesRemaining")
    private int likesRemaining;

    @SerializedName("likesUsed")
    private int likesUsed;

    public long getId() {
        return id;
    }

    public String getSourcePlaybackUrl() {
        return sourcePlaybackUrl;
    }

    public long getAvailabilityStart() {
        return availabilityStart;
    }

    public long getAvailabilityEnd() {
        return availabilityEnd;
    }

    public int getLikesUsed() {
        return likesUsed;
    }

    public int getLikesRemaining() {
        return likesRemaining;
    }

    public ArrayList<Long> getLikesActive() {
        // Returns a new ArrayList copied from the array on each call, so changes to the result
        // never reach this object.
        return new ArrayList<>(Arrays.asList(likesActive));
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int hashCode() {
        // Leaves out the like counts and duration, so two records that differ only there hash
        // alike but compare unequal.
        return Objects.hash(id, sourcePlaybackUrl, availabilityStart, availabilityEnd);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // LikeData.
        if (obj == null || getClass() != obj.getClass()) return false;
        LikeData likeData = (LikeData) obj;
        return id == likeData.id &&
                availabilityStart == likeData.availabilityStart &&
                availabilityEnd == likeData.availabilityEnd &&
                likesRemaining == likeData.likesRemaining &&
                likesUsed == likeData.likesUsed &&
                sourcePlaybackUrl.equals(likeData.sourcePlaybackUrl);
    }

    @Override
    public String toString() {
        return "LikeData{" +
                "id=" + id +
                ", sourcePlaybackUrl='" + sourcePlaybackUrl + '\'' +
                ", availabilityStart=" + availabilityStart +
                ", availabilityEnd=" + availabilityEnd +
                ", likesRemaining=" + likesRemaining +
                ", likesUsed=" + likesUsed +
                '}';
    }
}
