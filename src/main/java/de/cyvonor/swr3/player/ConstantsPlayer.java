package de.cyvonor.swr3.player;

/**
 * Player settings.
 */
public final class ConstantsPlayer {

    /**
     * Only static settings, so the class cannot be instantiated.
     */
    private ConstantsPlayer() {
    }

    /**
     * Whether the stream API fetches the meta data as soon as it is created.
     */
    public static boolean IS_AUTO_QUERY_META() {
        return true;
    }
}
