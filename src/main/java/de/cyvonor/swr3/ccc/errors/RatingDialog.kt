package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Asks for a store rating; the negative button leads to the feedback page instead.
 */
class RatingDialog(
    showGoogleDialog: () -> Unit,
    showFeedbackPage: () -> Unit,
) : SwrDialog(
    R.string.rating_dialog_title,
    R.string.rating_dialog_message,
    R.string.rating_dialog_positive_btn,
    R.string.rating_dialog_negative_btn,
    showGoogleDialog, showFeedbackPage
)
