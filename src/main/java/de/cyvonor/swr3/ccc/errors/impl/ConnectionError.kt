/*
 * A connection error whose I/O flag is true only when the wrapped throwable is an IOException, so
 * a null throwable gives false.
 */
package de.cyvonor.swr3.ccc.errors.impl

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error
import java.io.IOException

data class ConnectionError(
        val throwable: Throwable?
) : Error(
        R.string.connection_error_title,
        R.string.connection_error_message,
        throwable is IOException,
        emptyArray()
)
