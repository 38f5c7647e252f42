package de.cyvonor.swr3.player.meta.stream;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The player session the server started: its id and the stream URL to play.
 */
public class SessionDataForPlayer {

    @SerializedName("id")
    public String id;

    /**
     * Can be null even when id is set; containsUrlForPlayer() checks it.
     */
    @SerializedName("url")
    public String URL;

    @NonNull
    @Override
    public String toString() {
        return "SessionDataForPlayer{id=" + id + ", URL=" + URL + '}';
    }
}
