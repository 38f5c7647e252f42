/*
 * Holds a breaking-news entry read from JSON with its availability window. The two fields are
 * filled by Gson and exposed read-only.
 */
package de.cyvonor.swr3.content.pojo;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.content.SubContentType;

/**
 * Breaking news; shown only between availabilityStart and availabilityEnd (epoch ms).
 */
public class ContentEntryBreaking extends ContentEntry {

    /**
     * Primitive fields, so a bound missing from the JSON reads as 0.
     */
    @SerializedName("availabilityStart")
    private long availabilityStart;

    @SerializedName("availabilityEnd")
    private long availabilityEnd;

    public ContentEntryBreaking() {
        super(SubContentType.BREAKING);
    }

    public long getAvailabilityStart() {
        return availabilityStart;
    }

    public long getAvailabilityEnd() {
        return availabilityEnd;
    }
}
