/*
 * Each public method passes an id to the matching ContentApi request and wraps the caller's lambda
 * with callback, so all three requests share one error path.
 */
package de.cyvonor.swr3.content

import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.content.api.ContentApi
import de.cyvonor.swr3.content.newsplaylist.NewsPlaylistApiResponse
import de.cyvonor.swr3.content.pojo.ContentBlockApiResponse
import de.cyvonor.swr3.content.pojo.ContentCollectionApiResponse
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Loads single blocks, collections and news playlists on demand; a failed request is only logged
 * and its callback is not called.
 */
@Singleton
class ContentReloadRepository @Inject constructor(private val contentApi: ContentApi) {

    fun getContentBlock(id: Long, onData: (ContentBlockApiResponse) -> Unit) {
        contentApi.requestContentBlock(id, callback(onData))
    }

    fun getContentCollection(id: Long, onData: (ContentCollectionApiResponse) -> Unit) {
        contentApi.requestContentCollection(id, callback(onData))
    }

    fun getNewsPlaylist(id: String, onData: (NewsPlaylistApiResponse) -> Unit) {
        contentApi.requestNewsPlaylist(id, callback(onData))
    }

    /**
     * Generic adapter from a Kotlin lambda to SimpleCallback; onData hands the response straight
     * to the lambda.
     */
    private fun <T> callback(onData: (T) -> Unit) = object : SimpleCallback<T> {
        override fun onData(response: T) = onData.invoke(response)

        // responseCode may be null and is then logged as null.
        override fun onError(error: Error, responseCode: ResponseCode?) {
            Timber.e("onError() %s %s", error, responseCode)
        }
    }
}
