package de.cyvonor.swr3.ccc.errors.impl.restart

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error

/**
 * The app lost its app id; the button registers the app again.
 */
class AppIdError(okClick: () -> Unit) : Error(
    R.string.error_title,
    R.string.app_id_error_message,
    false,
    emptyArray(),
    okStringRes = R.string.app_id_error_ok,
    okClick = okClick
)
