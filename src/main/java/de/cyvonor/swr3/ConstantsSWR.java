package de.cyvonor.swr3;

import de.cyvonor.swr3.ccc.api.cover.CoverSizes;

/**
 * App-wide constants.
 */
public final class ConstantsSWR {

    /**
     * Image width requested when a caller names none.
     */
    public static final CoverSizes IMAGE_SIZE_API_ARGUMENT = CoverSizes.P512;

    /**
     * Private so the constant holder can't be instantiated.
     */
    private ConstantsSWR() {
    }
}
