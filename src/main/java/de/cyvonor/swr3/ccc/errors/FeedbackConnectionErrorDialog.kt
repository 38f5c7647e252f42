/*
 * Connection error dialog for feedback; the positive button runs the caller's action and the
 * negative one does nothing.
 */
package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

class FeedbackConnectionErrorDialog(
    positiveClick: () -> Unit,
) : SwrDialog(
    R.string.feedback_connection_error_title,
    R.string.feedback_connection_error_message,
    R.string.connection_error_positive_btn,
    R.string.connection_error_negative_btn,
    positiveClick, negativeClick = {}
)
