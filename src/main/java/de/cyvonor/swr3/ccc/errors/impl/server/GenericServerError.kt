/*
 * An Error that carries the common error title and the generic error message.
 */
package de.cyvonor.swr3.ccc.errors.impl.server

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error

class GenericServerError : Error(
    R.string.error_title,
    R.string.generic_error_message,
    false,
    emptyArray()
)
