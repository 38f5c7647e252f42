package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Shown when the location permission was declined for good: the positive button leads to the
 * system settings, the negative one gives up the current location.
 */
class LocationPermissionDeclinedDialog(
    openSettingsClick: () -> Unit,
    declineClick: () -> Unit,
) : SwrDialog(
    R.string.location_permission_declined_dialog_title,
    R.string.location_permission_declined_dialog_message,
    R.string.location_permission_declined_dialog_positive_btn,
    R.string.location_permission_declined_dialog_negative_btn,
    openSettingsClick, declineClick
)
