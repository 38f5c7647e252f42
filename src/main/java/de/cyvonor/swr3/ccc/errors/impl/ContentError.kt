package de.cyvonor.swr3.ccc.errors.impl

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error

/**
 * The server rejected the requested content (HTTP 400).
 */
class ContentError : Error(
    R.string.error_title,
    R.string.content_error_message,
    false,
    emptyArray()
)
