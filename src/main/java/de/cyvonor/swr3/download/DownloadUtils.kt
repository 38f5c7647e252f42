package de.cyvonor.swr3.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import de.cyvonor.swr3.content.pojo.ContentEntryAudio

import java.io.File

object DownloadUtils {

    /**
     * The request loads the entry's audio into the given file and shows the entry's title in the
     * system's download notification.
     */
    @JvmStatic
    fun createContentDownloadRequest(audio: ContentEntryAudio, fileUri: Uri): DownloadManager.Request =
        DownloadManager.Request(Uri.parse(audio.sourcePlaybackUrl))
            .setTitle(audio.title)
            .setDestinationUri(fileUri)

    /**
     * One file per entry, named after its id, in the app's own podcast folder, so the same entry
     * always maps to the same file.
     */
    @JvmStatic
    fun createFileUriForDownload(context: Context, audio: ContentEntryAudio): Uri {
        // getExternalFilesDir returns null when shared storage is unavailable, and the app's
        // internal files folder is used instead.
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS) ?: context.filesDir
        // Entry 42 always maps to "42.mp3", so the same entry always gets the same file.
        return Uri.fromFile(File(folder, "${audio.id}.mp3"))
    }
}
