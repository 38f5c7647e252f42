package de.cyvonor.swr3.content

import android.content.Context
import android.content.Intent
import de.cyvonor.swr3.content.pojo.ContentEntry

/**
 * Opens the system share sheet for content.
 */
object ContentUtils {

    /**
     * Shares the entry's web page under its title; an entry without a web URL shares its link.
     */
    @JvmStatic
    fun shareContentEntry(context: Context, contentEntry: ContentEntry) {
        // With neither a web URL nor a link, nothing is shared and no chooser opens.
        val url = contentEntry.webUrl ?: contentEntry.link ?: return
        shareWebUrl(context, contentEntry.title, url)
    }

    @JvmStatic
    fun shareWebUrl(context: Context, title: String?, url: String?) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            // Title and URL go on separate lines; for example, title "News" gives "News\n"
            // followed by the URL.
            putExtra(Intent.EXTRA_TEXT, if (title.isNullOrEmpty()) url else "$title\n$url")
        }
        // NEW_TASK allows starting from a context that is not an activity, such as the
        // application.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
