package de.cyvonor.swr3.player.meta;

import com.google.gson.annotations.SerializedName;

import de.cyvonor.swr3.player.meta.stream.SessionDataForPlayer;
import de.cyvonor.swr3.player.ui.scrubbar.model.AudioWaveData;

import java.util.Map;

/**
 * Answer of the meta API and of every ybrid command: the station meta data and, for a player, its
 * session, audio wave and the ybrid actions that are available now.
 */
public class MetaApiResponse {

    /**
     * Null when the body has no data key; check before reading meta or session.
     */
    @SerializedName("data")
    public Data data;

    /**
     * Each field is null when its key is missing from the JSON; readers check each one.
     */
    public static class Data {
        @SerializedName("meta")
        public Meta meta;

        /**
         * Present once the server has started a player session.
         */
        @SerializedName("session")
        public SessionDataForPlayer session;

        @SerializedName("wave")
        public AudioWaveData wave;

        /**
         * Availability per ybrid action, keyed by the YbridAction name.
         */
        @SerializedName("ybrid")
        public Map<String, Boolean> ybrid;
    }

    @Override
    public String toString() {
        // Prints only meta and session; wave and ybrid are left out.
        return "MetaApiResponse{" + (data == null ? "no data" : "meta=" + data.meta + ", session=" + data.session) + '}';
    }
}
