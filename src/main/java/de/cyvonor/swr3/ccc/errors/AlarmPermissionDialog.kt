package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Explains that exact alarms need a permission; the positive button opens its system screen.
 */
class AlarmPermissionDialog(
    positiveClick: () -> Unit,
) : SwrDialog(
    R.string.alarm_permission_dialog_title,
    R.string.alarm_permission_dialog_message,
    R.string.alarm_permission_dialog_positive_btn,
    R.string.alarm_permission_dialog_negative_btn,
    positiveClick, negativeClick = {}
)
