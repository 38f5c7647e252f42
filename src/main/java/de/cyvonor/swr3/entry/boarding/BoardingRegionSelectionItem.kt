package de.cyvonor.swr3.entry.boarding

/**
 * The page for picking the region within the chosen state.
 */
class BoardingRegionSelectionItem(id: BoardingItemId) : BoardingItem(id)
