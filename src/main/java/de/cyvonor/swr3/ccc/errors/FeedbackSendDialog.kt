package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Confirms that the studio mail was sent.
 */
class FeedbackSendDialog(
    positiveClick: () -> Unit,
) : SwrDialog(
    R.string.feedback_send_dialog_title,
    R.string.feedback_send_dialog_message,
    R.string.feedback_send_dialog_positive_btn,
    null,
    positiveClick, negativeClick = null
)
