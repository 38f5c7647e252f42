package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Offers to repeat a request that failed for lack of a connection.
 */
class ConnectionRetryDialog(
    onRetry: () -> Unit,
    onNoRetry: () -> Unit,
) : SwrDialog(
    R.string.connection_error_title,
    R.string.connection_error_message,
    R.string.connection_error_positive_btn,
    R.string.connection_error_negative_btn,
    onRetry, onNoRetry
)
