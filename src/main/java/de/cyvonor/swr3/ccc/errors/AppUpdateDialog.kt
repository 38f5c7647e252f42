package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Asks the user to update the app, which the server no longer accepts.
 */
class AppUpdateDialog(
    updateClick: () -> Unit,
    laterClick: () -> Unit,
) : SwrDialog(
    R.string.app_update_dialog_title,
    R.string.app_update_dialog_message,
    R.string.app_update_dialog_positive_btn,
    R.string.app_update_dialog_negative_btn,
    updateClick, laterClick
)
