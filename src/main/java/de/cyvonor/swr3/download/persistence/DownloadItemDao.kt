package de.cyvonor.swr3.download.persistence

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import de.cyvonor.swr3.content.SubContentType

@Dao
interface DownloadItemDao {
    /**
     * LiveData re-emits whenever the table changes.
     */
    @Query("SELECT * FROM download_item")
    fun getAll(): LiveData<List<DownloadItem>>

    /**
     * type is compared as the string the converter produces, so stored rows must have been written
     * with the same contentTypeToString.
     */
    @Query("SELECT * FROM download_item WHERE contentType = :type")
    fun getAllByType(type: SubContentType): LiveData<List<DownloadItem>>

    /**
     * Blocking; an item with the same content id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: DownloadItem)

    /**
     * Blocking.
     */
    @Query("DELETE FROM download_item WHERE contentId = :contentId")
    fun delete(contentId: Long)
}
