package de.cyvonor.swr3.download

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.errors.base.Error

/**
 * Shown when the DownloadManager reports a failed download.
 */
class DownloadError : Error(
    R.string.download_error_title,
    R.string.download_error_message,
    false,
    emptyArray()
)
