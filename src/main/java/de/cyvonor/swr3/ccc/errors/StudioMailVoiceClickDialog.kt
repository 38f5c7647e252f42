/*
 * Info dialog about studio mail voice clicks, with a single positive button whose click does
 * nothing.
 */
package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

class StudioMailVoiceClickDialog : SwrDialog(
    R.string.studio_mail_voice_dialog_title,
    R.string.studio_mail_voice_dialog_message,
    R.string.studio_mail_voice_dialog_positive_btn,
    null,
    positiveClick = {},
    negativeClick = {}
)
