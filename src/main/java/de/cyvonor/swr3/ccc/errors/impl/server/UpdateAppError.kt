package de.cyvonor.swr3.ccc.errors.impl.server

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error

/**
 * The server no longer accepts this app version (HTTP 401); DialogManager offers the update.
 */
class UpdateAppError : Error(
    R.string.app_update_dialog_title,
    R.string.app_update_dialog_message,
    false,
    emptyArray()
)
