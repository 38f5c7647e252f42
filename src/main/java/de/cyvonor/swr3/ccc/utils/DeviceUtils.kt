package de.cyvonor.swr3.ccc.utils

import de.cyvonor.android.impl.TboApplication

/**
 * Screen facts of the device, read from the app's current configuration.
 */
object DeviceUtils {
    /**
     * Both bounds are inclusive lower limits in dp.
     */
    private const val TABLET_SMALL_MIN_WIDTH_DP = 600
    private const val TABLET_BIG_MIN_WIDTH_DP = 720

    @JvmStatic
    fun getDeviceWidth(): DeviceWidth {
        val smallestWidth = TboApplication.appContext.resources.configuration.smallestScreenWidthDp
        // Checked from widest to narrowest. For example, 800 dp is a big tablet, 650 dp a small
        // tablet and 411 dp a phone.
        return when {
            smallestWidth >= TABLET_BIG_MIN_WIDTH_DP -> DeviceWidth.TABLET_BIG_WIDTH
            smallestWidth >= TABLET_SMALL_MIN_WIDTH_DP -> DeviceWidth.TABLET_SMALL_WIDTH
            else -> DeviceWidth.PHONE_WIDTH
        }
    }

    @JvmStatic
    fun isPhone(): Boolean = getDeviceWidth() == DeviceWidth.PHONE_WIDTH

    /**
     * The user's font scale from the system settings, 1 by default.
     */
    @JvmStatic
    fun getFontScale(): Float = TboApplication.appContext.resources.configuration.fontScale
}
