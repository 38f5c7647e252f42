/*
 * Maps a state string to BoardingState by exact, case-sensitive match on value, otherwise logging
 * and returning BW.
 */
package de.cyvonor.swr3.entry.boarding

import timber.log.Timber

/**
 * Represents the selectable states.
 */
enum class BoardingState(val value: String) {
    BW("bw"),
    RP("rp");

    companion object {
        /**
         * Returns state based on the given string
         */
        @JvmStatic
        fun from(stateString: String): BoardingState {
            values().forEach { state ->
                if (state.value == stateString) return state
            }
            // Unmatched input such as "BW" or "" ends here.
            Timber.e("Warning: Not found: $stateString")
            return getDefault()
        }

        @JvmStatic
        fun getDefault() = BW
    }
}
