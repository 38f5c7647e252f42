/*
 * Holds one playback report as an immutable value that Gson writes under the @SerializedName keys,
 * with connectivity written as its enum name.
 */
package de.cyvonor.swr3.download.api;

import com.google.gson.annotations.SerializedName;

/**
 * One listened stretch of an on-demand track:
 * {"trackId", "start" (epoch ms), "duration" (s), "connectivity": "MOBILE" | "WIFI"}.
 */
public class PlaybackReport {

    @SerializedName("trackId")
    private final long trackId;

    @SerializedName("start")
    private final long start;

    /**
     * Length of the listened stretch in seconds, while start is in epoch milliseconds.
     */
    @SerializedName("duration")
    private final int duration;

    @SerializedName("connectivity")
    private final NetworkConnectivity connectivity;

    public PlaybackReport(long trackId, long start, int duration, NetworkConnectivity connectivity) {
        this.trackId = trackId;
        this.start = start;
        this.duration = duration;
        this.connectivity = connectivity;
    }

    @Override
    public String toString() {
        // Only for logging, for example in the Timber output when sending fails.
        return "PlaybackReport{trackId=" + trackId + ", start=" + start + ", duration=" + duration + ", connectivity=" + connectivity + '}';
    }
}
