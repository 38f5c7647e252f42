package de.cyvonor.swr3.player.playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.newsplaylist.NewsAudioContent
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.tracks.data.ScheduleNow
import de.cyvonor.swr3.tracks.data.ScheduleNowEntry

/**
 * The list itself holds the items; the current item and the schedule are kept separately in
 * LiveData.
 */
class LocalPlaylist : ArrayList<AudioItem> {

    private val _scheduleLiveData = MutableLiveData<ScheduleNow?>()

    private val _currentAudioLiveData = MutableLiveData<AudioItem?>()

    /**
     * Create an empty [LocalPlaylist]
     */
    constructor() : super()

    /**
     * Create and sets up a [LocalPlaylist] from a [List] of [AudioItem]
     *
     * @param items to use for the new [LocalPlaylist]
     */
    constructor(items: List<AudioItem>) {
        // Goes through setup so the first item becomes current and a schedule is built, not only
        // added.
        setup(items)
    }

    /**
     * Replaces the content of the [LocalPlaylist] and makes the first item the current one
     *
     * @param items to insert into the [LocalPlaylist]
     */
    fun setup(items: List<AudioItem>) {
        // With an empty list the playlist is cleared but the current item and schedule keep their
        // previous values.
        clear()
        if (items.isNotEmpty()) {
            addAll(items)
            _currentAudioLiveData.value = items.first()
            buildSchedule()
        }
    }

    /**
     * Returns a [LiveData] object to track changes of the track played in the playlist
     *
     * @return a [LiveData] object containing the [ScheduleNow]
     */
    fun getScheduleLiveData(): LiveData<ScheduleNow?> = _scheduleLiveData

    /**
     * Makes the item with the given id the current one and rebuilds the schedule
     *
     * @param itemId id of the [AudioItem] currently playing
     */
    fun onNextItem(itemId: String) {
        // Matches either the numeric id as text or idString; if nothing matches, the current item
        // and schedule stay unchanged.
        this.firstOrNull { item ->
            item.id.toString() == itemId || item.idString == itemId
        }?.let {
            _currentAudioLiveData.value = it
            buildSchedule()
        }
    }

    /**
     * @return true if current items is not the last one
     */
    fun hasNextItem(): Boolean {
        return _currentAudioLiveData.value?.let { current ->
            val currentIndex = indexOfFirst { it.idString == current.idString }
            // False when the current item is not in the list, for example after setup replaced the
            // items.
            currentIndex != -1 && currentIndex < size - 1
        } ?: false
    }

    /**
     * @return true if current items is not the first one
     */
    fun isNotFirstItem(): Boolean {
        return _currentAudioLiveData.value?.let { current ->
            val currentIndex = indexOfFirst { it.idString == current.idString }
            // Also true when the current item is not found (index -1), unlike hasNextItem.
            currentIndex != 0
        } ?: false
    }

    /**
     * Returns a [LiveData] object to track changes of the track played in the playlist.
     *
     * @return a [LiveData] object containing the AudioContent currently playing
     */
    fun getCurrentAudioLiveData(): LiveData<AudioItem?> = _currentAudioLiveData

    /**
     * Resets the schedule (set schedule to null)
     */
    fun resetSchedule() {
        _scheduleLiveData.value = null
    }

    /**
     * Builds the schedule entry for the current item
     */
    private fun buildSchedule() {
        val currentAudio = _currentAudioLiveData.value ?: return
        val scheduleNow = ScheduleNow()
        val playlistName = when (currentAudio) {
            is NewsAudioContent -> currentAudio.playlistName.orEmpty()
            is LikedTrackData -> TboApplication.appContext.getString(R.string.user_songs_title)
            else -> ""
        }
        // One-based position: the third of five items gives 3, shown as progress 3 of 5.
        val progressInPlaylist = indexOfFirst { audio ->
            audio.idString == currentAudio.idString
        } + 1
        scheduleNow.onData(
            ScheduleNowEntry.createScheduleNowEntry(
                title = playlistName,
                subtitle =
                    if (size == 1) null
                    else TboApplication.appContext.getString(
                        R.string.ondemand_playlist_subtitle,
                        progressInPlaylist.toString(),
                        size.toString()
                    )
            )
        )
        _scheduleLiveData.value = scheduleNow
    }
}
