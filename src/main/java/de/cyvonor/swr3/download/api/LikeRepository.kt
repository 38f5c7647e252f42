/*
 * Keeps the user's liked tracks in memory and exposes them as LiveData in three views: all likes,
 * music only and voice only. LikeApi delivers each new like list through the SimpleCallback
 * registered in init, and onData replaces the cache and posts all three views. likeTrack and
 * dislikeTrack only pass requests to LikeApi, so the cache changes only when a later refresh
 * reaches onData.
 */
package de.cyvonor.swr3.download.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackType

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LikeRepository @Inject constructor(private val likeApi: LikeApi) : SimpleCallback<LikeListApiResponse> {

    /**
     * Holds the last list received in onData. It starts empty, so getLikeById returns null and
     * hasRemainingLikes is true until the first response.
     */
    private var likesFromAPI : List<LikedTrackData> = mutableListOf()
    private var likeInfo: LikeInfo? = null
    private val mutableLikesLiveData = MutableLiveData<List<LikedTrackData>>()
    private val likedMusicLiveData = MutableLiveData<List<LikedTrackData>>()
    private val likedVoiceLiveData = MutableLiveData<List<LikedTrackData>>()

    init {
        fetchLikes()
        likeApi.registerForLikeRefresh(this)
    }

    fun getLikesLiveData() : LiveData<List<LikedTrackData>> {
        return mutableLikesLiveData
    }

    /**
     * Any type other than Music or Voice gets the unfiltered list.
     */
    fun getLikesLiveDataByType(type: TrackType.TrackTypeValue) : LiveData<List<LikedTrackData>> {
        return when (type) {
            TrackType.TrackTypeValue.Music -> likedMusicLiveData
            TrackType.TrackTypeValue.Voice -> likedVoiceLiveData
            else -> getLikesLiveData()
        }
    }

    fun hasRemainingLikes(): Boolean {
        // Only Music likes count against the limit. With 100 music and 5 voice likes this returns
        // false; with 99 music likes it returns true.
        return likesFromAPI.filter { it.trackType.typeValue == TrackType.TrackTypeValue.Music }.size < LIKED_SONGS_LIMIT
    }

    fun fetchLikes(): LiveData<List<LikedTrackData>> {
        return getLikesLiveData()
    }

    fun likeTrack(track: Track, source: LikeSource) {
        val likeBody = LikeBody(track, source)
        likeApi.likeTrack(likeBody)
    }

    fun dislikeTrack(item: LikedTrackData) {
        likeApi.dislikeTrack(item)
    }

    private fun fillLiveData() {
        // postValue hands the values to the main thread, so observers see them after this call
        // returns, not during it.
        mutableLikesLiveData.postValue(likesFromAPI)
        likedMusicLiveData.postValue(likesFromAPI.filter { it.trackType.typeValue == TrackType.TrackTypeValue.Music })
        likedVoiceLiveData.postValue(likesFromAPI.filter { it.trackType.typeValue == TrackType.TrackTypeValue.Voice })
    }

    override fun onData(response: LikeListApiResponse) {
        // A response without likedTrackData is ignored, and the previous list and likeInfo stay in
        // place.
        response.likedTrackData?.let { tracks ->
            likesFromAPI = tracks.toList()
            likeInfo = response.likeInfo
            fillLiveData()
        }
    }

    override fun onError(error: Error, responseCode: ResponseCode) {
    }

    fun getLikeById(refMdId: String): LikedTrackData? {
        return likesFromAPI.firstOrNull { it.refMdId == refMdId }
    }

    fun isLiked(refMdId: String): Boolean {
        return getLikeById(refMdId) != null
    }

    companion object {
        const val LIKED_SONGS_LIMIT = 100
    }
}
