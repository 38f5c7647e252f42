/*
 * Like StudioMailAttachmentSizeError, with the same title and flag, but the file open message.
 */
package de.cyvonor.swr3.ccc.errors.base

import de.cyvonor.swr3.app_implementation.common.R

class StudioMailFileOpenError : Error(
    R.string.studio_mail_attachment_error_title,
    R.string.studio_mail_file_open_error_message,
    false,
    emptyArray()
)
