/*
 * The attachment size message under the shared attachment title; flag false, empty array.
 */
package de.cyvonor.swr3.ccc.errors.base

import de.cyvonor.swr3.app_implementation.common.R

class StudioMailAttachmentSizeError : Error(
    R.string.studio_mail_attachment_error_title,
    R.string.studio_mail_attachment_size_error_message,
    false,
    emptyArray()
)
