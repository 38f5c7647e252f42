/*
 * Gives the app one shared entry point for likes on top of LikeRepository: lookups treat a null id
 * as not liked, and likeItem checks the remaining like budget before liking. When none are left it
 * shows a LikeLimitDialog instead; confirming that dialog likes the track anyway, while dismissing
 * it does nothing.
 */
package de.cyvonor.swr3.download

import androidx.lifecycle.LiveData
import de.cyvonor.swr3.ccc.errors.DialogHandler
import de.cyvonor.swr3.ccc.errors.LikeLimitDialog
import de.cyvonor.swr3.download.api.LikeRepository
import de.cyvonor.swr3.download.api.LikeSource
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LikeHandler @Inject constructor(
    private val dialogHandler: DialogHandler,
    private val likeRepository: LikeRepository
) {
    /**
     * A null id is answered here as not liked, and by getLikedTrack as no record, without asking
     * the repository.
     */
    fun isLiked(refMdId: String?) = if (refMdId == null) false else likeRepository.isLiked(refMdId)
    fun getLikedTrack(refMdId: String?): LikedTrackData? {
        return if (refMdId == null) null else likeRepository.getLikeById(refMdId)
    }

    fun likeItem(track: Track, source: LikeSource) {
        if (likeRepository.hasRemainingLikes())
            likeRepository.likeTrack(
                track,
                source
            )
        else
            showLikeLimitDialog(track, source)
    }

    fun dislikeItem(likedTrack: LikedTrackData) {
        likeRepository.dislikeTrack(likedTrack)
    }

    fun getLikedTracksLiveData(): LiveData<List<LikedTrackData>> = likeRepository.getLikesLiveData()

    fun getLikedTracksByTypeLiveData(type: TrackType.TrackTypeValue):
            LiveData<List<LikedTrackData>> = likeRepository.getLikesLiveDataByType(type)

    private fun showLikeLimitDialog(track: Track, source: LikeSource) {
        // The track and source are captured in the confirm listener, so the like happens later and
        // only if the user confirms.
        dialogHandler.onDialog(
            LikeLimitDialog(
                dismissListener = {},
                confirmListener = { likeRepository.likeTrack(track, source) }
            )
        )
    }
}
