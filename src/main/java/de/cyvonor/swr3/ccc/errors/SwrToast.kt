/*
 * Closed set of toast kinds, each fixing the string resource used for its message.
 */
package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

sealed class SwrToast(val messageRes: Int) {
    class NoConnectionToast : SwrToast(R.string.connection_error_message)
    class LocationNotFoundToast : SwrToast(R.string.settings_location_not_found)
}
