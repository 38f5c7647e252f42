/*
 * Room access to the liked_song table. Both queries return LiveData sorted by availabilityStart,
 * earliest first, and the second keeps only one track type. Inserts and single or batch deletes
 * run as suspend calls.
 */
package de.cyvonor.swr3.download.persistence

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import de.cyvonor.swr3.tracks.data.TrackType

@Dao
interface LikedSongDao {
    @Query("select * from liked_song order by availabilityStart")
    fun getAll(): LiveData<List<LikedSongItem>>

    @Query("select * from liked_song WHERE trackType = :type order by availabilityStart")
    fun getAllByType(type: TrackType.TrackTypeValue): LiveData<List<LikedSongItem>>

    @Insert
    suspend fun insert(likedSongItem: LikedSongItem)

    @Delete
    suspend fun delete(likedSongItem: LikedSongItem)

    @Delete
    suspend fun delete(likedSongItems: List<LikedSongItem>)
}
