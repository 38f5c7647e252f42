/*
 * Has the same title and message as ConnectionError, but the I/O flag is passed in directly and
 * defaults to false.
 */
package de.cyvonor.swr3.ccc.errors.impl

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error

class CriticalConnectionError(wasIOException: Boolean = false) : Error(
    R.string.connection_error_title,
    R.string.connection_error_message,
    wasIOException,
    emptyArray()
)
