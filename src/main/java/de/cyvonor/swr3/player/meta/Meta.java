package de.cyvonor.swr3.player.meta;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.tracks.data.ScheduleNowEntry;
import de.cyvonor.swr3.tracks.data.Track;

import java.util.Date;
import java.util.List;

/**
 * Station meta data: the channels, the current play position and the tracks of the active channel.
 */
public class Meta {

    /**
     * Channel objects keyed by channel id, parsed later by ChannelApp.
     */
    @SerializedName("channels")
    public JsonObject channelsUnparsed;

    @SerializedName("channelActiveId")
    public String channelActiveId;

    @SerializedName("channelMainId")
    public String channelMainId;

    /**
     * The stream time being played, in epoch milliseconds; the current time when live.
     */
    @SerializedName("shiftTimestamp")
    private long shiftTimestamp;

    /**
     * How far the play position lies behind live, in milliseconds.
     */
    @SerializedName("shiftOffset")
    public long shiftOffset;

    @SerializedName("trackNow")
    public Track trackNow;

    @SerializedName("trackLiveNext")
    public Track trackLiveNext;

    /**
     * Null when the key is missing; Gson does not supply an empty list.
     */
    @SerializedName("trackLiveList")
    public List<Track> trackLiveList;

    /**
     * The show on air now.
     */
    @SerializedName("showNow")
    public ScheduleNowEntry showNow;

    /**
     * A missing shiftTimestamp parses as 0, giving the epoch rather than null; each call builds a
     * new Date.
     */
    public Date getShiftTimestamp() {
        return new Date(shiftTimestamp);
    }

    @Override
    public String toString() {
        // Leaves out channels, the track lists and showNow.
        return "Meta{active=" + channelActiveId + ", main=" + channelMainId + ", shiftOffset=" + shiftOffset + ", trackNow=" + trackNow + '}';
    }
}
