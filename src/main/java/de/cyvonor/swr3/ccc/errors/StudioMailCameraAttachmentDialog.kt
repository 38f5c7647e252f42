package de.cyvonor.swr3.ccc.errors

import de.cyvonor.swr3.app_implementation.common.R

/**
 * Lets the user pick the kind of studio mail attachment: a photo, a video or a file from the
 * gallery.
 */
class StudioMailCameraAttachmentDialog(
    photoClick: () -> Unit,
    videoClick: () -> Unit,
    galleryClick: () -> Unit,
) : SwrDialog(
    R.string.studio_mail_attachment_dialog_title,
    R.string.studio_mail_attachment_dialog_message,
    R.string.studio_mail_attachment_dialog_photo_btn,
    R.string.studio_mail_attachment_dialog_video_btn,
    photoClick, videoClick,
    R.string.studio_mail_attachment_dialog_gallery_btn,
    galleryClick
)
