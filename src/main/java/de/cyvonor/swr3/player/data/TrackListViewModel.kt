/*
 * Keeps the stream's recent-track list and a separately fetched overlay playlist, exposing both as
 * LiveData for the UI. After bind, the player's playing state decides how track metadata arrives:
 * while audio plays, a meta callback is registered with the stream API; while it is stopped, a
 * handler polls the stream API instead. Both paths end in the same callback, which updates one
 * shared TrackList in place and republishes it. The overlay playlist is fetched on demand and
 * converted into display entries.
 */
package de.cyvonor.swr3.player.data

import android.app.Application
import android.os.Handler

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.content.pojo.ContentEntryTrack
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.meta.MetaApiResponse
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.stream.StreamApi
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import de.cyvonor.swr3.tracks.data.Track
import de.cyvonor.swr3.tracks.data.TrackList

import javax.inject.Inject

import timber.log.Timber

class TrackListViewModel(application: Application) : AndroidViewModel(application), Observer<Boolean> {
    @Inject lateinit var dataApi: DataApi
    @Inject lateinit var streamApi: StreamApi

    private var trackNow: Track? = null

    private val trackList = TrackList()
    private val trackListLiveData: MutableLiveData<TrackList> = MutableLiveData()

    /**
     * Injection must run first, because the lateinit APIs throw if they are read before they are
     * set.
     */
    init {
        DaggerWrapper.inject(this)
        trackListLiveData.value = trackList
    }

    private val internalOverlayPlaylistLiveData = MutableLiveData<List<ContentEntryTrack>>()
    val overlayPlaylistLiveData: LiveData<List<ContentEntryTrack>>
        get() = internalOverlayPlaylistLiveData

    /**
     * Until this is called, neither the callback nor polling runs; the observation ends with the
     * owner's lifecycle.
     */
    fun bind(owner: LifecycleOwner, playerHandler: PlayerHandler) {
        playerHandler.streamingMicroPlayer.isPlayingAudio.observe(owner, this)
    }

    fun requestTrackList() : LiveData<TrackList> {
        return trackListLiveData
    }

    fun fetchOverlayPlaylist() {
        dataApi.requestOverlayPlaylist(overlayPlaylistDataSimpleCallback)
    }

    val metaTracks: TrackList
        get() = trackList

    /**
     * Null data gives null, while a null server list gives an empty list, so observers can tell
     * the two cases apart. Each track becomes an entry whose label is its start time formatted by
     * DayTimeUtils.
     */
    private fun createPlaylist(data: OverlayPlaylistData?) : List<ContentEntryTrack>? {
        if (data != null) {
            val serverList = data.trackList
            val clientList = TrackList()
            serverList?.let { clientList.addAll(it) }
            val toBeDisplayed: MutableList<ContentEntryTrack> = ArrayList()
            for (t in clientList) {
                val ce = ContentEntryTrack.Factory.createContentTrackEntry(t, DayTimeUtils.getPlaylistItemFormattedTime(t.trackStart))
                toBeDisplayed.add(ce)
            }
            return toBeDisplayed
        }

        return null
    }

    private fun registerStreamApiMetaCallback() {
        streamApi.registerMetaCallback(metaApiCallback)
    }

    private fun removeStreamApiMetaCallback() {
        streamApi.removeMetaCallback(metaApiCallback)
    }

    /**
     * Playing swaps polling for the pushed callback; stopping does the reverse. The flag is
     * cleared here so that a later stop starts polling again.
     */
    override fun onChanged(isPlaying: Boolean) {
        if (isPlaying) {
            Timber.d(false, "metaHandler canceled")
            metaHandler.removeCallbacks(metaRunnable)

            registerStreamApiMetaCallback()

            metaHandlerRunning = false
        } else {
            removeStreamApiMetaCallback()

            // Repeated "not playing" events would otherwise post the runnable again and run two
            // polling loops side by side.
            if (metaHandlerRunning) return
            Timber.d(false, "metaHandler started")
            metaHandlerRunning = true
            metaHandler.post(metaRunnable)
        }
    }

    private val overlayPlaylistDataSimpleCallback: SimpleCallback<OverlayPlaylistData> = object: SimpleCallback<OverlayPlaylistData> {
        override fun onData(data: OverlayPlaylistData) {
            internalOverlayPlaylistLiveData.value = createPlaylist(data)
        }

        override fun onError(error: Error, response: ResponseCode) {
            Timber.e("onError() %s", error)
        }
    }

    private var metaHandlerRunning = false
    /**
     * Without a looper argument, the handler binds to the looper of the thread that creates the
     * view model.
     */
    private val metaHandler: Handler = Handler()
    // Polls the stream metadata every 30 seconds while not playing
    private val metaRunnable: Runnable = object : Runnable {
        override fun run() {
            streamApi.fetchMetaData(metaApiCallback)
            metaHandler.postDelayed(this, 30000)
        }
    }

    private val metaApiCallback: SimpleCallback<MetaApiResponse> = object: SimpleCallback<MetaApiResponse> {
        override fun onData(response: MetaApiResponse) {
            Timber.d(false, "onData()")

            response.data?.meta?.apply { this@TrackListViewModel.trackNow = this.trackNow }
            trackList.updateFrom(response)
            // The same instance is set again. setValue still notifies observers, so in-place
            // changes reach the UI.
            trackListLiveData.value = trackList
        }

        override fun onError(error: Error, response: ResponseCode) {
            Timber.e("onError() %s", error)
        }
    }

    fun fetchTrackListFromMeta() {
        streamApi.fetchMetaData(metaApiCallback)
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the polling loop so the handler no longer holds the runnable, and removes the
        // stream callback, so neither holds this view model after it is cleared.
        metaHandler.removeCallbacks(metaRunnable)
        removeStreamApiMetaCallback()
    }
}
