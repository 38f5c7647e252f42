package de.cyvonor.swr3.download.api;

/**
 * The kind of connection a track was played over, as sent in a playback report.
 */
public enum NetworkConnectivity {
    /**
     * Sent by constant name; renaming a constant changes what is reported.
     */
    MOBILE,
    WIFI
}
