package de.cyvonor.swr3.ccc.utils

/**
 * Width classes of the screen, from its smallest width in dp.
 */
enum class DeviceWidth {
    /**
     * Ordered from narrowest to widest. getDeviceWidth returns exactly one of them.
     */
    PHONE_WIDTH, TABLET_SMALL_WIDTH, TABLET_BIG_WIDTH
}
