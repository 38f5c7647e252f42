/*
 * Wraps one audio content entry as a download that runs through Android's DownloadManager and
 * exposes its state as LiveData. download() enqueues the request and starts an UpdateTask, which
 * polls the manager on a worker thread. The task feeds each status change back through
 * updateState, which stores the state in the field and posts it to downloadStateData. cancel(),
 * delete(), finish() and enqueue() set states directly through the same path. The download id and
 * the running task are the shared state, and -1 in downloadId marks that no download is tracked.
 */
package de.cyvonor.swr3.download

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.DownloadState.UiDownloadState
import de.cyvonor.swr3.register.ImageLoader
import timber.log.Timber

class DownloadContentItem(
    val content: ContentEntry,
    val filePath: String,
    var downloadState: DownloadState,
    var collection: ContentCollection? = null
) :
    DownloadableContent,
    PlayableAudioItem {
    /**
     * Starts as the entry's id but is a var, so it can later differ from content.id; id and
     * idString read this field, not the entry.
     */
    override var contentId: Long = content.id

    override var downloadId: Long = -1

    internal fun download(
        downloadManager: DownloadManager,
        dialogHandler: DialogHandler
    ) {
        // content must be a ContentEntryAudio or the cast throws before anything is enqueued; the
        // returned id is stored first because the task and cancel() both key on it.
        downloadId = downloadManager.enqueue(
            DownloadUtils.createContentDownloadRequest(
                content as ContentEntryAudio,
                fileLocation,
            )
        )

        // The task is kept in updateTask so cancel() can stop its polling loop.
        UpdateTask(downloadManager, this::updateState, dialogHandler).also {
            it.execute(downloadId)
            updateTask = it
        }
    }

    /**
     * Resets the state and forgets the id but neither removes the request from DownloadManager nor
     * stops a running UpdateTask.
     */
    fun delete() {
        updateState(DownloadState(UiDownloadState.START, 0))
        downloadId = -1
    }

    internal fun updateState(downloadState: DownloadState) {
        this.downloadState = downloadState
        // postValue lets UpdateTask call this from its worker thread; observers get the value
        // later on the main thread, and several quick posts may reach them only as the last one,
        // while the field is already current for isDownloaded().
        downloadStateData.postValue(downloadState)
    }

    fun cancel(downloadManager: DownloadManager) {
        // remove and cancel both need the current downloadId, so the id is reset only after them.
        downloadManager.remove(downloadId)
        updateTask?.cancel(true)
        downloadId = -1
        updateState(DownloadState(UiDownloadState.START, 0))
    }

    fun finish() {
        updateState(DownloadState(UiDownloadState.FINISHED, 100))
    }

    fun enqueue() {
        updateState(DownloadState(UiDownloadState.RUNNING, 0))
    }

    fun isDownloaded(): Boolean {
        return downloadState.state.equals(UiDownloadState.FINISHED)
    }

    override val dataPath: String = filePath

    var contentType: SubContentType = content.type
    override val coverUrl: String
        get() = ImageLoader.buildCoverUrl(contentAudio.thumbRef)
    override val id: Long
        get() = contentId
    override val durationInMs: Long
        get() = contentAudio.durationInMs
    override val idString: String
        get() = contentId.toString()
    override val title: String?
        get() = contentAudio.title
    override val subtitle: String?
        get() = contentAudio.subtitle
    override val contentAudio: ContentEntryAudio
        get() = this.content as ContentEntryAudio
    val fileLocation: Uri = Uri.parse(dataPath)
    /**
     * Starts with the constructor's state so observers see a value before any update is posted.
     */
    override val downloadStateData: MutableLiveData<DownloadState> =
        MutableLiveData(this.downloadState)
    private var updateTask: UpdateTask? = null

    companion object {
        @JvmStatic
        fun create(context: Context, audioItem: ContentEntryAudio): DownloadContentItem {
            // New items start at START with progress 0 and a file path built for this entry.
            return DownloadContentItem(
                audioItem,
                DownloadUtils.createFileUriForDownload(context, audioItem).toString(),
                DownloadState(UiDownloadState.START, 0)
            )
        }
    }

    /**
     * Polls DownloadManager in a busy loop until the download succeeds, fails, is removed or the
     * task is cancelled. Errors go through publishProgress so the dialog is shown on the main thread.
     */
    private class UpdateTask(
        private val downloadManager: DownloadManager,
        private val updateState: (DownloadState) -> Unit,
        private val dialogHandler: DialogHandler
    ) : AsyncTask<Long, Error, Void>() {
        /**
         * Set when the download succeeds, fails or its row is gone; together with isCancelled it
         * ends the loop.
         */
        private var finishedDownload: Boolean = false
        override fun doInBackground(vararg params: Long?): Void? {
            if (params.isNotEmpty()) {
                val downloadId = params[0] ?: return null

                // Each run first reports START; a pending download then moves it to RUNNING with
                // progress 0.
                updateState(DownloadState(UiDownloadState.START, 0))

                var lastProgress = 0
                while (!finishedDownload && !isCancelled) {
                    // Each pass runs a fresh query for this one id and closes the cursor at the
                    // end of the pass.
                    val cursor: Cursor =
                        downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
                    // If the download row is gone, removed outside the app, the download ends as a
                    // cancelled one: its state goes back to START.
                    if (cursor.moveToFirst()) {
                        val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        when (status) {
                            // A paused download is only logged, so its last posted state stays.
                            DownloadManager.STATUS_PAUSED -> {
                                Timber.d("$downloadId : STATUS_PAUSED")
                            }

                            DownloadManager.STATUS_PENDING -> {
                                updateState(DownloadState(UiDownloadState.RUNNING, 0))
                                Timber.d("$downloadId : STATUS_PENDING")
                            }

                            DownloadManager.STATUS_RUNNING -> {
                                Timber.d("$downloadId : STATUS_RUNNING")
                                val totalBytes: Long =
                                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                if (totalBytes > 0) {
                                    val downloadedBytes: Long =
                                        cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                    // Multiplying before dividing keeps integer precision:
                                    // 1,500,000 of 4,000,000 bytes gives 150,000,000 / 4,000,000 =
                                    // 37.
                                    val progress =
                                        (downloadedBytes * 100L / totalBytes).toInt()
                                    // Only a rise is posted, so polls at the same percent add no
                                    // updates; a total of 0 or less posts nothing.
                                    if (progress > lastProgress) {
                                        Timber.d("Download at... %d", progress)
                                        updateState(DownloadState(UiDownloadState.RUNNING, progress))
                                        lastProgress = progress
                                    }
                                }
                            }

                            DownloadManager.STATUS_SUCCESSFUL -> {
                                Timber.d("$downloadId : STATUS_SUCCESSFUL")
                                updateState(DownloadState(UiDownloadState.FINISHED, 100))
                                finishedDownload = true
                            }
                            DownloadManager.STATUS_FAILED -> {
                                Timber.w("$downloadId : STATUS_FAILED")
                                // A failed download reports an error and goes back to START, so it
                                // can be started again.
                                publishProgress(DownloadError())
                                updateState(DownloadState(UiDownloadState.START, 0))
                                finishedDownload = true
                            }
                        }
                    } else {
                        updateState(DownloadState(UiDownloadState.START, 0))
                        finishedDownload = true
                    }
                    cursor.close()
                }
            }
            return null
        }

        override fun onProgressUpdate(vararg values: Error?) {
            // Runs on the main thread through publishProgress; null entries are skipped.
            values.forEach { if (it != null) dialogHandler.onError(it) }
        }
    }
}
