/*
 * Sends like-list requests through a Retrofit service and funnels every answer into one shared
 * callback object. That object forwards each result to the most recently registered refresh
 * callback. Answers that arrive before any registration are dropped.
 */
package de.cyvonor.swr3.download.api

import de.cyvonor.swr3.ccc.api.SwrServiceProvider
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError
import de.cyvonor.swr3.ccc.errors.impl.server.GenericServerError
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import de.cyvonor.swr3.register.AppRegisterStorage

import javax.inject.Inject
import javax.inject.Singleton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Loads, likes and dislikes tracks for the registered app. Every answer carries the whole like
 * list and goes to the one registered refresh callback. Without an app id nothing is sent.
 */
@Singleton
class LikeApi @Inject constructor(
    private val appRegisterStorage: AppRegisterStorage,
    swrServiceProvider: SwrServiceProvider
) {
    private val likeService: LikeService = swrServiceProvider.getService(LikeService::class.java)
    /**
     * Only one listener is kept. A later registration replaces it, and answers still in flight
     * then go to the new one.
     */
    private var refreshCallback: SimpleCallback<LikeListApiResponse>? = null

    /**
     * Replaces any earlier callback and loads the current list for it.
     */
    fun registerForLikeRefresh(callback: SimpleCallback<LikeListApiResponse>) {
        refreshCallback = callback
        // When the app is not registered, the callback is stored, but no list is loaded and no
        // error is reported either.
        if (appRegisterStorage.isNotRegistered) return
        likeService.getLikes(appRegisterStorage.appId).enqueue(listCallback)
    }

    fun likeTrack(likeBody: LikeBody) {
        if (appRegisterStorage.isNotRegistered) return
        likeService.like(appRegisterStorage.appId, likeBody).enqueue(listCallback)
    }

    fun dislikeTrack(likedTrack: LikedTrackData) {
        if (appRegisterStorage.isNotRegistered) return
        likeService.dislike(likedTrack.id.toString(), appRegisterStorage.appId).enqueue(listCallback)
    }

    private val listCallback = object : Callback<LikeListApiResponse> {
        override fun onResponse(call: Call<LikeListApiResponse>, response: Response<LikeListApiResponse>) {
            val body = response.body()
            // Branches are checked in order. A 2xx with a body delivers the list. A 2xx without
            // one, such as a 204, reports a generic server error with EMPTY_BODY. Any other code
            // builds its error from that code and reports RC_400 for a 400 and OTHER for, say, a
            // 404 or 500.
            when {
                response.isSuccessful && body != null -> refreshCallback?.onData(body)
                response.isSuccessful -> refreshCallback?.onError(GenericServerError(), ResponseCode.EMPTY_BODY)
                else -> refreshCallback?.onError(
                    ServerErrorFactory.from(response.code()),
                    if (response.code() == 400) ResponseCode.RC_400 else ResponseCode.OTHER
                )
            }
        }

        override fun onFailure(call: Call<LikeListApiResponse>, t: Throwable) {
            Timber.e("like request failed: %s", t.message)
            // Network failures are logged and reported with OTHER, so by code alone they look like
            // a server error other than 400.
            refreshCallback?.onError(ConnectionError(t), ResponseCode.OTHER)
        }
    }
}
