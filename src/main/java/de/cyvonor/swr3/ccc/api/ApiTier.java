package de.cyvonor.swr3.ccc.api;

import timber.log.Timber;

/**
 * The layers of the stream API: T1 the StreamApi, T2 the channel model, T3 the channel map built
 * from a response (online) or from the stored main channel (offline).
 */
public enum ApiTier {
    T1, T2, T3_ONLINE, T3_OFFLINE;

    /**
     * Logs that an object of this tier was created.
     */
    public void log(final Object created) {
        // Logged at verbose level, for example "T1 created: " followed by the object's toString.
        Timber.v("%s created: %s", name(), created);
    }
}
