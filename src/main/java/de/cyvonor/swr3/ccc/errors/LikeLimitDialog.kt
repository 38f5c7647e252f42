package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Shown when the like limit is reached; confirming likes the song anyway.
 */
class LikeLimitDialog(
    dismissListener: () -> Unit,
    confirmListener: () -> Unit,
) : SwrDialog(
    R.string.like_limit_dialog_title,
    R.string.like_limit_dialog_message,
    R.string.like_limit_dialog_positive_btn,
    R.string.like_limit_dialog_negative_btn,
    confirmListener, dismissListener
)
