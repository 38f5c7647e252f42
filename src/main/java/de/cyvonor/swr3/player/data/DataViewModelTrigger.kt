package de.cyvonor.swr3.player.data

/**
 * Asks view models to fetch their data again, e.g. on the scrub bar's refresh.
 */
fun interface DataViewModelTrigger {
    /**
     * Returns nothing; implementers deliver their results through their own observable state.
     */
    fun fetchVMData()
}
