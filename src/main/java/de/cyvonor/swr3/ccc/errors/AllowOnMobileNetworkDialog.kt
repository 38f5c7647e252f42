/*
 * Dialog asking whether to allow use on mobile networks; only the positive button runs the
 * caller's action.
 */
package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

class AllowOnMobileNetworkDialog(
    positiveClick: () -> Unit,
) : SwrDialog(
    R.string.allow_mobil_dialog_title,
    R.string.allow_mobil_dialog_message,
    R.string.allow_mobil_dialog_positive_btn,
    R.string.allow_mobil_dialog_negative_btn,
    positiveClick, negativeClick = {}
)
