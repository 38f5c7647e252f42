/*
 * Keeps an in-memory map of liked-song rows keyed by trackRefMdId, filled by observing the DAO's
 * getAll LiveData forever, and writes changes back to the database in IO coroutines. Insert and
 * delete calls store the latest liked id list, and the next observer emission reconciles the map
 * and database against it. On the first emission, expired tracks are removed and their ids are
 * reported through the callback.
 */
package de.cyvonor.swr3.download.persistence

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.cyvonor.swr3.tracks.data.TrackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The callback receives the ids of tracks removed because their availability ended, or an empty
 * list when none had.
 */
class SongInventory(context: Context, private var callback: (List<Long>) -> Unit) :
    Observer<List<LikedSongItem>> {
    private val likedSongDao = DownloadDatabase.getAppDataBase(context).likedSongDao()
    /**
     * Emissions only add keys not yet present, so a changed row whose key is already here keeps
     * its older copy.
     */
    private val lookup = HashMap<String, LikedSongItem>()
    private var isInitialStart = true
    private var idsToSync: ArrayList<Long>? = null

    init {
            // observeForever must be called on the main thread, hence the Main dispatcher; this
            // observer is never removed here.
            CoroutineScope(Job() + Dispatchers.Main).launch {
                likedSongDao.getAll().observeForever(this@SongInventory)
            }
    }

    fun deleteAndSync(likedSongItem: LikedSongItem, likedIds: ArrayList<Long>) {
        // The next onChanged uses this list to drop entries whose id it lacks.
        idsToSync = likedIds
        lookup.remove(likedSongItem.trackRefMdId)
        CoroutineScope(Job() + Dispatchers.IO).launch {
            likedSongDao.delete(likedSongItem)
        }
    }

    fun insertAndSync(likedSongItem: LikedSongItem, likedIds: ArrayList<Long>) {
        idsToSync = likedIds
        Timber.d("Insert : %s",likedSongItem.trackRefMdId)
        CoroutineScope(Job() + Dispatchers.IO).launch {
            likedSongDao.insert(likedSongItem)
        }
    }

    fun hasRemainingLikes(): Boolean {
        val relevantLikes = lookup.filter {
            // only count music tracks
            it.value.trackType == TrackType.TrackTypeValue.Music
        }
        Timber.d("liked songs count: %s",relevantLikes.size)
        // Only music tracks count: 59 gives true, 60 gives false.
        return if(relevantLikes.size >= 60) false else true
    }

    private fun syncLikedIds(likedIds: ArrayList<Long>) {
        // Every entry whose id is missing from likedIds is removed from both the map and the
        // database.
        val idsToRemove = lookup.filter {
            !likedIds.contains(it.value.id)
        }
        if (idsToRemove.isEmpty()) return
        idsToRemove.forEach {
            lookup.remove(it.key)
        }
        CoroutineScope(Job() + Dispatchers.IO).launch {
            likedSongDao.delete(idsToRemove.values.toList())
        }
    }

    fun getById(trackRefMdId: String): LikedSongItem? = lookup[trackRefMdId]

    fun getLikedTracksLiveData(): LiveData<List<LikedSongItem>> {
        return likedSongDao.getAll()
    }

    fun getLikedTracksByTypeLiveData(type: TrackType.TrackTypeValue): LiveData<List<LikedSongItem>> {
        return likedSongDao.getAllByType(type)
    }

    fun depublishTracks() {
        val currentTime = System.currentTimeMillis()
        val tracksToDepublish = lookup.filter {
            // Compared with epoch milliseconds; an entry ending exactly now is kept.
            it.value.like.likeData.availabilityEnd < currentTime
        }
        if (tracksToDepublish.isEmpty()) {
            callback.invoke(listOf())
            return
        }
        tracksToDepublish.forEach {
            lookup.remove(it.key)
        }
        CoroutineScope(Job() + Dispatchers.IO).launch {
            likedSongDao.delete(tracksToDepublish.values.toList())
        }.invokeOnCompletion {
            callback.invoke(tracksToDepublish.map { it.value.id })
        }
    }

    override fun onChanged(likedSongs: List<LikedSongItem>?) {
        if (likedSongs != null) {
            // Only an empty emission clears the map; otherwise entries leave it only through the
            // explicit removal paths.
            if (likedSongs.isEmpty()) lookup.clear()
        }

        likedSongs?.forEach {
            if (!lookup.containsKey(it.trackRefMdId)) {
                lookup[it.trackRefMdId] = it
            }
        }
        // Depublishing runs once, on the first emission, after the map is first filled.
        if(isInitialStart) {
            depublishTracks()
            isInitialStart = false
        }
        if(idsToSync != null) {
            val ids = idsToSync!!
            // Cleared before syncing so one pending list is applied only once.
            idsToSync = null
            syncLikedIds(ids)
        }
    }
}
