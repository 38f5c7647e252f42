package de.cyvonor.swr3.player.exo;

import androidx.annotation.NonNull;

import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;

/**
 * The state was published again without an error.
 */
public class ExoEvent_NoChange implements ExoEvent {

    @NonNull
    @Override
    public String toString() {
        // Holds no state, so any two instances carry the same meaning.
        return "ExoEvent_NoChange";
    }
}
