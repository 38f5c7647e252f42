/*
 * Configures the shared application base for this station with fixed debug and version values,
 * alpha and release flags taken from BuildConfig, and the onboarding pages. The base class's
 * onCreate joins tutorialSet and regionSelectionSet into its onboarding list. Because the region
 * set here is empty, that list holds exactly the five tutorial pages, in the order given.
 */
package de.briritra.dasding

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.entry.boarding.BoardingInfoItem
import de.cyvonor.swr3.entry.boarding.BoardingItem
import de.cyvonor.swr3.entry.boarding.BoardingItemId

class DasDingApp : TboApplication() {

    override val isDebug: Boolean
        get() = false

    override val stationName: String
        get() = "dasding"

    override val isAlpha: Boolean
        get() = BuildConfig.IS_ALPHA

    override val isRelease: Boolean
        get() = BuildConfig.IS_RELEASE

    /**
     * Both version values are fixed here, unlike isAlpha and isRelease, which come from
     * BuildConfig.
     */
    override val versionCode: Int
        get() = 2075

    override val versionName: String
        get() = "7.2.2.2459"

    /**
     * Pages keep list order. START has no title and sets closeAllowed false, unlike the rest. PUSH
     * uses the final-button label and passes null for the skip button, while the other pages carry
     * both buttons.
     */
    override val tutorialSet: List<BoardingItem> = listOf(
        BoardingInfoItem(
            id = BoardingItemId.START,
            title = null,
            description = R.string.boarding_start,
            imageRes = R.drawable.boarding_start,
            buttonNext = R.string.boarding_next_button,
            buttonSkip = R.string.boarding_skip_button,
            closeAllowed = false
        ),
        BoardingInfoItem(
            id = BoardingItemId.SHIFT,
            title = R.string.boarding_shift_title,
            description = R.string.boarding_shift,
            imageRes = R.drawable.boarding_shift,
            buttonNext = R.string.boarding_next_button,
            buttonSkip = R.string.boarding_skip_button,
            closeAllowed = true
        ),
        BoardingInfoItem(
            id = BoardingItemId.SHIFT_2,
            title = R.string.boarding_shift_2_title,
            description = R.string.boarding_shift_2,
            imageRes = R.drawable.boarding_shift_2,
            buttonNext = R.string.boarding_next_button,
            buttonSkip = R.string.boarding_skip_button,
            closeAllowed = true
        ),
        BoardingInfoItem(
            id = BoardingItemId.PUSH,
            title = R.string.boarding_push_title,
            description = R.string.boarding_push,
            imageRes = R.drawable.boarding_push,
            buttonNext = R.string.boarding_final_button,
            buttonSkip = null,
            closeAllowed = true
        ),
        BoardingInfoItem(
            id = BoardingItemId.SEAMLESS,
            title = R.string.boarding_seamless_title,
            description = R.string.boarding_seamless,
            imageRes = R.drawable.boarding_seamless,
            buttonNext = R.string.boarding_next_button,
            buttonSkip = R.string.boarding_skip_button,
            closeAllowed = true
        ),
    )

    /**
     * Empty, so concatenation in the base onCreate adds no pages after the tutorial.
     */
    override val regionSelectionSet: List<BoardingItem> = listOf()

    /**
     * All three feature toggles are switched on for this station.
     */
    override val onDemandFeature: Boolean
        get() = true

    override val ybridFeature: Boolean
        get() = true

    override val showFeature: Boolean
        get() = true
}
