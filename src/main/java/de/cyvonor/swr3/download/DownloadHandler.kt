package de.cyvonor.swr3.download

import android.app.DownloadManager
import android.content.Context

import androidx.lifecycle.Observer

import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.navigation.NavigationManager
import de.cyvonor.swr3.content.ContentReloadRepository
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.download.DownloadState.UiDownloadState
import de.cyvonor.swr3.download.persistence.DownloadDatabase
import de.cyvonor.swr3.download.persistence.DownloadItem

import java.io.File
import java.util.concurrent.Executors

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps one DownloadContentItem per audio entry, so every screen shows the same download state.
 * Finished downloads are stored in the download database and restored from it on start.
 */
@Singleton
class DownloadHandler @Inject constructor(
    private val context: Context,
    val dialogHandler: DialogHandler,
    navigationManager: NavigationManager,
    contentReloadRepository: ContentReloadRepository
) {
    /**
     * Needed both for starting downloads and for cancelling them.
     */
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val downloadItemDao = DownloadDatabase.getAppDataBase(context).downloadItemDao()
    /**
     * A single thread, so database inserts and deletes, and file deletions, run in submission
     * order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Keyed by content id, with at most one item per id; both getOrCreate and restore keep that
     * rule.
     */
    private val items = HashMap<Long, DownloadContentItem>()

    private val storedItemsObserver = Observer<List<DownloadItem>> { storedItems ->
        storedItems.forEach { restore(it) }
    }
    /**
     * Observed until onDestroy. Each emission walks the whole stored list, and restore ignores
     * items that are already downloaded.
     */
    private val storedItemsLiveData = downloadItemDao.getAll().also { it.observeForever(storedItemsObserver) }

    /**
     * A null entry gives null; an entry seen before gives the same item again.
     */
    fun getOrCreate(audio: ContentEntryAudio?): DownloadContentItem? {
        if (audio == null) return null
        // observe runs only when the item is created, so each item has exactly one observer.
        return items.getOrPut(audio.id) { DownloadContentItem.create(context, audio).also { observe(it) } }
    }

    fun download(item: DownloadContentItem) {
        item.download(downloadManager, dialogHandler)
        item.enqueue()
    }

    fun cancel(item: DownloadContentItem) {
        item.cancel(downloadManager)
    }

    /**
     * Removes the downloaded file and its stored entry; the item can be downloaded again.
     */
    fun delete(item: DownloadContentItem) {
        // The item's state is reset at once, while the file and row are removed off the main
        // thread.
        item.delete()
        executor.execute {
            item.fileLocation.path?.let { File(it).delete() }
            downloadItemDao.delete(item.contentId)
        }
    }

    fun onDestroy() {
        storedItemsLiveData.removeObserver(storedItemsObserver)
        // Queued tasks still run, but new ones are refused.
        executor.shutdown()
    }

    /**
     * Stores the item each time its download finishes.
     */
    private fun observe(item: DownloadContentItem) {
        // Starts from the item's current state, so an item restored as downloaded is not inserted
        // again.
        var stored = item.isDownloaded()
        item.downloadStateData.observeForever { state ->
            val finished = state.state == UiDownloadState.FINISHED
            if (finished && !stored) executor.execute { downloadItemDao.insert(DownloadItem.from(item)) }
            // Reset whenever the state leaves FINISHED, so a later download is stored again.
            stored = finished
        }
    }

    private fun restore(storedItem: DownloadItem) {
        val item = items[storedItem.contentId]
        if (item == null) {
            // An id not seen yet is built from its stored row.
            items[storedItem.contentId] = storedItem.toDownloadContentItem().also { observe(it) }
        } else if (!item.isDownloaded()) {
            item.downloadId = storedItem.downloadId
            if (item.collection == null) item.collection = storedItem.collection
            item.finish()
        }
    }
}
