package de.cyvonor.swr3.player.exo;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.metadata.Metadata;

import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;

/**
 * The stream carried metadata (ICY or ID3), a sign that the programme moved on.
 */
public class ExoEvent_Meta implements ExoEvent {
    private final Metadata metadata;

    /**
     * Accepts null; callers check isValid() before treating this as a change.
     */
    public ExoEvent_Meta(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Only metadata with at least one entry counts.
     */
    public boolean isValid() {
        // Null metadata, or metadata with length 0, does not count.
        return metadata != null && metadata.length() > 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "ExoEvent_Meta{" + metadata + '}';
    }
}
