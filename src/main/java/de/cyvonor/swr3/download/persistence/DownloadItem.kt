package de.cyvonor.swr3.download.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.ContentCollection
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.download.DownloadContentItem
import de.cyvonor.swr3.download.DownloadState

/**
 * A finished download as stored on the device: the entry, its file, its state and, for a podcast
 * episode, the podcast it belongs to.
 */
@Entity(tableName = "download_item")
@TypeConverters(Converters::class)
class DownloadItem(
    @PrimaryKey val contentId: Long,
    val downloadId: Long,
    val filePath: String,
    val content: ContentEntry,
    val contentType: SubContentType,
    val downloadState: DownloadState,
    val collection: ContentCollection?
) {
    /**
     * downloadId is not a constructor argument of DownloadContentItem, so it is set afterwards.
     * contentType is not passed on.
     */
    fun toDownloadContentItem(): DownloadContentItem =
        DownloadContentItem(content, filePath, downloadState, collection).also { it.downloadId = downloadId }

    companion object {
        /**
         * Copies every field, including contentId and contentType, from the item.
         */
        @JvmStatic
        fun from(item: DownloadContentItem): DownloadItem = DownloadItem(
            item.contentId, item.downloadId, item.filePath, item.content, item.contentType,
            item.downloadState, item.collection
        )
    }
}
