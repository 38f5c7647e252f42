/*
 * Tracks the position and length of a file played by a URL player and publishes itself through one
 * LiveData for display. While the player reports that it is playing, a handler loop samples
 * appPlayer.currentPosition once per second. A new audio item resets the position to zero and
 * takes its duration from whichever item type it matches. getText renders both values as hh:mm:ss
 * for the full player only, and isLive always reports false.
 */
package de.cyvonor.swr3.player.backtolive

import android.content.Context
import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.AudioItem
import de.cyvonor.swr3.content.PlayableAudioItem
import de.cyvonor.swr3.download.api.LikedTrackData
import de.cyvonor.swr3.interfaces.player.UrlMicroPlayer
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer
import de.cyvonor.swr3.player.TrackUrlPlayer
import de.cyvonor.swr3.player.UrlPlayer

import java.util.concurrent.TimeUnit

class PlaybackTime(urlPlayer: UrlMicroPlayer, private val appPlayer: AppPlayer) : BackToLiveData {

    private var currentTime: Long = 0
    private var duration: Long = 0
    private var isLive: Boolean = false

    private val liveData: MutableLiveData<BackToLiveData> = MutableLiveData(this)

    private val handler: Handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            setCurrentTime(appPlayer.currentPosition)
            handler.postDelayed(this, 1000)
        }
    }

    private val playingObserver = Observer<Boolean> { playing: Boolean ->
        if (playing) {
            // Posting starts the one-second sampling loop, and stopping removes it, so the
            // position freezes while audio is not playing.
            handler.post(runnable)
        } else {
            handler.removeCallbacks(runnable)
        }
    }

    private val audioItemObserver = Observer<AudioItem> {
        // Only these two item types supply a duration. Any other item keeps the previous duration
        // while its position still resets to zero.
        if (it is PlayableAudioItem) {
            setDuration(it.contentAudio.durationInMs)
        }
        if (it is LikedTrackData) {
            setDuration(it.duration)
        }
        setCurrentTime(0)
    }

    init {
        urlPlayer.isPlayingAudio.observeForever(playingObserver)

        // The audio item observer is attached only when the player is one of the two types that
        // expose audioItemData.
        if (urlPlayer is TrackUrlPlayer) {
            urlPlayer.audioItemData.observeForever(audioItemObserver)
        }

        if (urlPlayer is UrlPlayer) {
            urlPlayer.audioItemData.observeForever(audioItemObserver)
        }
    }

    override fun isLive(): Boolean {
        return isLive
    }

    private fun setCurrentTime(currentTimeMs: Long) {
        currentTime = currentTimeMs
        update()
    }

    private fun setDuration(durationMs: Long) {
        duration = durationMs
        update()
    }

    override fun getText(context: Context, isMiniPlayer: Boolean): String {
        if (isMiniPlayer) {
            // The mini player shows no position text for files.
            return ""
        }
        return context.getString(R.string.player_backtolive_file, formatMs(currentTime), formatMs(duration))
    }

    fun getBackToLiveData(): LiveData<BackToLiveData> = liveData
    private fun update() {
        liveData.value = this
    }

    companion object {

        fun formatMs(miliSeconds: Long): String {
            // Hours wrap at 24, so a day or longer loses whole days. For example, 3725000 ms gives
            // "01:02:05" and 65000 ms gives "00:01:05". All branches yield the same zero-padded
            // layout.
            val hours = TimeUnit.MILLISECONDS.toHours(miliSeconds) % 24
            val minutes = TimeUnit.MILLISECONDS.toMinutes(miliSeconds) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(miliSeconds) % 60
            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                if (minutes > 0) {
                    String.format("00:%02d:%02d", minutes, seconds)
                } else {
                    if (seconds > 0) {
                        String.format("00:00:%02d", seconds)
                    } else {
                        "00:00:00"
                    }
                }
            }
        }
    }

}
