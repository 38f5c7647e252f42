/*
 * Records whether the meta API answered. It starts true, turns false on an error and turns true
 * again on the next success, so only the latest outcome counts.
 */
package de.cyvonor.swr3.player.meta.stream;

import de.cyvonor.swr3.ccc.errors.base.Error;

import timber.log.Timber;

/**
 * Whether the meta API answered its last query.
 */
public class StreamApiMonitor {
    private boolean available = true;

    public void onQuerySuccess() {
        available = true;
    }

    public void onError(Error error) {
        Timber.w("meta API unavailable: %s", error);
        available = false;
    }

    public boolean isAvailable() {
        return available;
    }
}
