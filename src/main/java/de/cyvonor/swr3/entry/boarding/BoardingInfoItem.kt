package de.cyvonor.swr3.entry.boarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import de.cyvonor.swr3.app_implementation.common.R

/**
 * An info page with image, title and text. Without a skip button, Next finishes the onboarding:
 * a page item gets the Next and Skip buttons, the final item only the final button.
 */
class BoardingInfoItem(
    id: BoardingItemId,
    @StringRes val title: Int?,
    @StringRes description: Int,
    @DrawableRes imageRes: Int,
    @StringRes buttonNext: Int,
    @StringRes buttonSkip: Int?,
    val closeAllowed: Boolean,
    val hasBackgroundColor: Boolean = false,
) : BoardingItem(id) {

    @StringRes
    val text: Int = description

    @DrawableRes
    val image: Int = imageRes

    /**
     * Starts from the constructor value. setAsFinalItem and setAsPageItem overwrite it, so the
     * given button texts last only until one of them is called.
     */
    @StringRes
    var nextButtonText: Int = buttonNext
        private set

    @StringRes
    var skipButtonText: Int? = buttonSkip
        private set

    override fun setAsFinalItem() {
        nextButtonText = R.string.boarding_final_button
        // A null skip text means no skip button is shown.
        skipButtonText = null
    }

    override fun setAsPageItem() {
        nextButtonText = R.string.boarding_next_button
        skipButtonText = R.string.boarding_skip_button
    }
}
