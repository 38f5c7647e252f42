package de.cyvonor.swr3.entry.boarding

/**
 * A row of the region list, marked when it is the selected region.
 */
class BoardingRegionItem(val region: BoardingRegion, selectedRegion: BoardingRegion?) {
    /**
     * Fixed at creation, so a new selection needs new items. A null selectedRegion marks no row.
     */
    val isSelected: Boolean = region == selectedRegion
}
