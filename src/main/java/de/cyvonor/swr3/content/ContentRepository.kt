/*
 * Keeps the radio and news content blocks for the UI and merges a playlist block, built from
 * stream meta data, into the radio blocks. Content arrives through the ContentApi onData callback,
 * is filtered and sorted, and is published through StateFlows, with LiveData views derived from
 * them. While audio plays, meta data is pushed through a callback registered on StreamApi; when
 * playback stops, a Handler polls it every 30 seconds instead. The last playlist block is kept in
 * currentPlaylistBlock, so a later content response still shows it first.
 */
package de.cyvonor.swr3.content

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import de.cyvonor.android.impl.data.SharedPrefsManager
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.content.api.ContentApi
import de.cyvonor.swr3.content.api.TypeCallback
import de.cyvonor.swr3.content.pojo.ContentApiResponse
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.pojo.ContentBlocks
import de.cyvonor.swr3.content.pojo.ContentEntry
import de.cyvonor.swr3.content.pojo.ContentEntryBreaking
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.player.PlayerHandler
import de.cyvonor.swr3.player.meta.Meta
import de.cyvonor.swr3.player.meta.MetaApiResponse
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.stream.StreamApi
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import de.cyvonor.swr3.tracks.data.TrackList
import de.cyvonor.swr3.tracks.data.TrackType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@Singleton
class ContentRepository @Inject constructor(
    private val contentApi: ContentApi,
    private val streamApi: StreamApi,
    playerHandler: PlayerHandler
) : TypeCallback<ContentApiResponse, ContentApi.ContentRequestType>, SimpleCallback<MetaApiResponse>,
    Observer<Boolean> {
    /**
     * Guards against posting metaRunnable twice, which would run two polling loops at once.
     */
    private var metaHandlerRunning = false

    /**
     * The no-argument Handler uses the looper of the thread that constructs this repository, so
     * metaRunnable runs on that thread.
     */
    private val metaHandler = Handler()
    // Polls the meta data every 30 seconds while no audio is playing
    private val metaRunnable: Runnable = object : Runnable {
        override fun run() {
            fetchMeta()
            // The runnable reschedules itself, so polling ends only when onChanged(true) removes
            // it from the handler.
            metaHandler.postDelayed(this, 30000)
        }
    }

    /**
     * Has no replay, so an emission made while nothing collects is not seen by later collectors.
     */
    private val _clearContent = MutableSharedFlow<Boolean>()
    val clearContent = _clearContent.asSharedFlow()

    /**
     * Holds placeholder radio blocks until the first content or meta response replaces them.
     */
    private val _radioContent = MutableStateFlow(ContentBlocks.createEmptyRadioBlocks())
    val radioContentFlow: StateFlow<ContentBlocks>
        get() {
            // Every read of this property sends a RADIO update request, passing false as the third
            // argument, where fetch() passes true.
            contentApi.requestContentUpdate(ContentApi.ContentRequestType.RADIO, this, false)
            return _radioContent.asStateFlow()
        }
    private val _bannerContent = MutableLiveData<ContentBlock?>()
    private val _newsContent = MutableStateFlow(ContentBlocks.createEmptyNewsBlocks())
    val newsContentFlow: StateFlow<ContentBlocks>
        get() {
            contentApi.requestContentUpdate(ContentApi.ContentRequestType.NEWS, this, true)
            return _newsContent.asStateFlow()
        }

    var currentAndroidAutoList: List<SubContent>? = null

    init {
        // Makes onChanged follow playback state, which switches between polling and pushed meta
        // data.
        playerHandler.streamingMicroPlayer.isPlayingAudio.observeForever(this)
    }

    fun fetch() {
        contentApi.requestContentUpdate(ContentApi.ContentRequestType.RADIO, this, true)
        contentApi.requestContentUpdate(ContentApi.ContentRequestType.NEWS, this, true)

    }

    fun fetchMeta() {
        Timber.d("fetchMeta() by Repository")
        streamApi.fetchMetaData(this)
    }

    /**
     * Each read builds a new LiveData and, through radioContentFlow, sends another update request.
     */
    val radioContent : LiveData<ContentBlocks>
        get() = radioContentFlow.asLiveData()
    val bannerContent : LiveData<ContentBlock?>
        get() = _bannerContent
    val newsContent : LiveData<ContentBlocks>
        get() = newsContentFlow.asLiveData()


    override fun onData(response: ContentApiResponse, type: ContentApi.ContentRequestType) {
        Timber.d("onData Content")
        when (type) {
            ContentApi.ContentRequestType.RADIO -> {
                response.contentBlocks?.let { contentBlocks ->
                    _bannerContent.postValue(contentBlocks.firstOrNull { it.type == ModuleType.BANNER })
                    contentBlocks.removeAll(contentBlocks.filter { it.type == ModuleType.BANNER })
                    filterAndSortContent(contentBlocks)
                    val tempContentBlocks = ContentBlocks()
                    // Puts the latest playlist block first so a content refresh keeps it; before
                    // any meta data arrives this is null and only content blocks are published.
                    currentPlaylistBlock?.let { tempContentBlocks.add(it) }
                    tempContentBlocks.addAll(contentBlocks)
                    Timber.d("radioContent set by content - blocks %s", response.contentBlocks?.size)
                    _radioContent.value = tempContentBlocks
                }
            }

            ContentApi.ContentRequestType.NEWS -> {
                response.contentBlocks?.let { contentBlocks ->
                    filterAndSortContent(contentBlocks)
                    // News blocks get no banner extraction and no playlist block.
                    _newsContent.value = contentBlocks
                }
            }
        }
    }

    override fun onError(e: Error?) {
        Timber.e("onError() %s", e?.toString())
    }

    private fun filterAndSortContent(contentList: MutableList<ContentBlock>) {
        // Blocks with a null type (unknown to the app) are removed before the per-type filtering.
        contentList.removeAll(contentList.filter { it.type == null })
        contentList.forEach { contentBlock ->
            when (contentBlock.type) {
                // Keeps only breaking entries that are not marked read and whose availabilityEnd
                // lies in the future; an entry whose end equals the current time is dropped.
                ModuleType.BREAKING -> contentBlock.data?.retainAll {
                    (it is ContentEntryBreaking) && !SharedPrefsManager.isRead(it.id) &&
                            System.currentTimeMillis() < it.availabilityEnd
                }

                ModuleType.SHOWS -> {
                    // Entries without a title are dropped, and the rest are ordered with the
                    // newest updatedAt first.
                    contentBlock.data?.removeAll { (it as ContentEntry).title.isNullOrEmpty() }
                    contentBlock.data?.sortWith(compareByDescending { (it as ContentEntry).updatedAt })
                }

                else -> Unit
            }
        }
    }

    override fun onData(response: MetaApiResponse) {
        Timber.d("onData Meta")
        // A response without meta data leaves the playlist block unchanged.
        response.data.meta?.let {
            createPlaylistBlock(it)
        }
    }

    override fun onError(error: Error, responseCode: ResponseCode?) {
        Timber.w("onError() %s", error)
    }

    private var currentPlaylistBlock: ContentBlock? = null
    private fun createPlaylistBlock(meta: Meta) {
        // Example: the next track is music and the live list has 8 tracks, 6 of them music, which
        // gives the next track plus the first 5 music tracks, 6 in all. The live list from meta is
        // filtered in place.
        val nextTrack = meta.trackLiveNext
        val playlist = meta.trackLiveList
        val trackList = TrackList()
        var hasNextTrack = false
        if (nextTrack != null && nextTrack.type.typeValue === TrackType.TrackTypeValue.Music) {
            trackList.add(nextTrack)
            hasNextTrack = true
        }
        if (playlist != null) {
            playlist.retainAll { it.type.typeValue === TrackType.TrackTypeValue.Music }
            trackList.addAll(playlist.take(5))
        }
        val playlistBlock =
            ContentBlock.Factory.createPlaylistBlock(trackList, hasNextTrack).also {
                currentPlaylistBlock = it
            }

        checkAndAddPlaylist(playlistBlock!!)
    }

    private fun checkAndAddPlaylist(playlistBlock: ContentBlock) {
        // Drops any PLAYLIST or EMPTY_PLAYLIST block from the current list, then builds a new list
        // with the new playlist block first.
        _radioContent.update { radioContentCurrentBlocks ->
            radioContentCurrentBlocks.removeAll { it.type == ModuleType.PLAYLIST || it.type == ModuleType.EMPTY_PLAYLIST }
            val tempContentBlock = ContentBlocks()
            tempContentBlock.add(playlistBlock)
            tempContentBlock.addAll(radioContentCurrentBlocks)
            Timber.d("radioContent set by playlist - blocks %s", radioContentCurrentBlocks.size)
            tempContentBlock
        }
    }


    private fun registerStreamApiMetaCallback() {
        streamApi.registerMetaCallback(this)
    }

    private fun removeStreamApiMetaCallback() {
        streamApi.removeMetaCallback(this)
    }

    /**
     * True means audio is playing: polling stops and pushed meta data is used. False removes the
     * push callback and starts polling unless it is already running.
     */
    override fun onChanged(value: Boolean) {
        if (value) {
            Timber.d("metaHandler canceled")
            metaHandler.removeCallbacks(metaRunnable)
            registerStreamApiMetaCallback()
            metaHandlerRunning = false
        } else {
            removeStreamApiMetaCallback()
            if (!metaHandlerRunning) {
                Timber.d("metaHandler started")
                metaHandlerRunning = true
                // post runs the first fetch without the 30 second delay, and the runnable
                // schedules the later ones.
                metaHandler.post(metaRunnable)
            }
        }
    }

    fun clearContent() {
       // The clear signal is emitted on a background coroutine, so collectors may get it after
       // both flows have been reset below.
       CoroutineScope(Dispatchers.Default).launch {
           _clearContent.emit(true)
       }
        // currentPlaylistBlock is not reset here, so the next radio content response puts the old
        // playlist block back first.
        _radioContent.value = ContentBlocks.createEmptyRadioBlocks()
        _newsContent.value = ContentBlocks.createEmptyNewsBlocks()
    }

}
