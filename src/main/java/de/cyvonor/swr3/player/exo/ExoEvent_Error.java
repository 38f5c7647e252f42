/*
 * An engine event that carries the error that stopped playback; the error is fixed at
 * construction, and toString() embeds it for logging.
 */
package de.cyvonor.swr3.player.exo;

import androidx.annotation.NonNull;

import de.cyvonor.swr3.ccc.errors.base.Error;
import de.cyvonor.swr3.interfaces.player.variants.ExoEvent;

/**
 * The engine failed to play.
 */
public class ExoEvent_Error implements ExoEvent {
    private final Error error;

    public ExoEvent_Error(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    @NonNull
    @Override
    public String toString() {
        return "ExoEvent_Error{" + error + '}';
    }
}
