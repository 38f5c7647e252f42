package de.cyvonor.swr3.entry.boarding

/**
 * The page for picking the state (BW or RP); as the final item, Next finishes the onboarding.
 */
class BoardingStateSelectionItem(
    id: BoardingItemId,
    val nextButtonText: CharSequence,
) : BoardingItem(id) {

    var finishOnNext: Boolean = false
        private set

    override fun setAsFinalItem() {
        finishOnNext = true
    }

    override fun setAsPageItem() {
        finishOnNext = false
    }
}
