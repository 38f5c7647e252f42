package de.cyvonor.swr3.download

/**
 * The download state shown to the user, with the progress in percent while running. Stored as
 * JSON, e.g. {"state":"RUNNING","progress":25}.
 */
class DownloadState(val state: UiDownloadState, val progress: Int) {

    /**
     * Stored by name, as in the JSON example above, so renaming a constant breaks stored states.
     */
    enum class UiDownloadState {
        START,
        RUNNING,
        FINISHED
    }

    /**
     * Log text only; it has no part in the stored JSON form.
     */
    override fun toString(): String = "DownloadState{$state, $progress}"
}
