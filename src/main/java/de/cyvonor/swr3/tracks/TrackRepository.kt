/*
 * Fetches data for a track through StreamApi and, when a successful response carries track data,
 * shares the track's "artist - title" text together with its web URL through ContentUtils. The
 * singleton is its own Retrofit callback, so queryAndShareTrack only starts the request and the
 * result is handled asynchronously in onResponse or onFailure.
 */
package de.cyvonor.swr3.tracks

import com.google.gson.Gson

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.content.ContentUtils
import de.cyvonor.swr3.player.meta.stream.StreamApi
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackDataResponse

import javax.inject.Inject
import javax.inject.Singleton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

@Singleton
class TrackRepository @Inject constructor(val streamApi: StreamApi) :
    Callback<TrackDataResponse> {
    fun queryAndShareTrack(track: Track) {
        streamApi.queryForTrackData(track, this)
    }

    override fun onFailure(call: Call<TrackDataResponse>, t: Throwable) {
        Timber.e("get track data failed - error message: %s", t.message)
    }

    override fun onResponse(
        call: Call<TrackDataResponse>,
        response: Response<TrackDataResponse>
    ) {
        if (response.isSuccessful) {
            // A successful response with a null body or null data shares nothing and logs nothing;
            // only unsuccessful responses and failures reach the error log.
            response.body()?.let { trackData ->
                trackData.data?.let { track ->
                    val trackInfo: String = track.artist + " - " + track.title
                    ContentUtils.shareWebUrl(TboApplication.appContext, trackInfo, track.webUrl)
                }
            }
        } else {
            Timber.e("get track data failed - response: %s", Gson().toJson(response))
        }
    }
}
