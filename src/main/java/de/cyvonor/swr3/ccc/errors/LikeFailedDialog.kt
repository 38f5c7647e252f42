/*
 * Error dialog shown for a failed like of a track. It passes -1 as the message resource because
 * getMessage builds the text itself.
 */
package de.cyvonor.swr3.ccc.errors

import android.content.Context
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.tracks.data.Track

class LikeFailedDialog(private val track: Track) :
    SwrDialog(
        R.string.like_and_dislike_failed_dialog_title,
        -1,
        R.string.like_and_dislike_failed_dialog_positive_button,
        null,
        positiveClick = {},
        negativeClick = {}
    ) {
    // Inserts the track as "secondLine - title" into the message format, so the -1 resource is
    // never looked up.
    override fun getMessage(context: Context): String =
        context.getString(R.string.like_failed_dialog_message,"${track.secondLine} - ${track.title}")
}
