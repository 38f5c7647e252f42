/*
 * Info dialog with only a positive button, since the negative resource is null; its click does
 * nothing.
 */
package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

class DeepdiveInfoDialog : SwrDialog(
    R.string.news_deepdive_dialog_title,
    R.string.news_deepdive_dialog_message,
    R.string.news_deepdive_dialog_positive_button,
    null,
    positiveClick = {},
    negativeClick = {}
)
