package de.cyvonor.swr3.entry.boarding

/**
 * One onboarding page. EntryActivity marks the last unseen page as the final one and all others
 * as page items before they are shown.
 */
abstract class BoardingItem(val id: BoardingItemId) {
    /**
     * Does nothing by default, so items without buttons need not override it.
     */
    open fun setAsFinalItem() {}

    open fun setAsPageItem() {}
}
