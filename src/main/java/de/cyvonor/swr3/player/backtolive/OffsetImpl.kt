/*
 * Tracks the wall-clock time that the streaming player is playing, through one shared instance
 * returned by get. While playback runs, the timestamp advances one second per tick. On pause it
 * jumps to the pause time, on a channel change it resets to now, and metadata passed to onData
 * overwrites it with shiftTimestamp. Each assignment after construction runs update, which
 * recomputes isLive and pushes this object into both LiveData streams. A third LiveData emits true
 * and then false to signal a changed shift offset.
 */
package de.cyvonor.swr3.player.backtolive

import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.channels.ChannelApp
import de.cyvonor.swr3.player.PlayerPausedData
import de.cyvonor.swr3.player.StreamingPlayer
import de.cyvonor.swr3.player.meta.MetaApiResponse
import de.cyvonor.swr3.player.meta.ResponseCode

import timber.log.Timber

class OffsetImpl private constructor(streamingPlayer: StreamingPlayer) : Offset() {


    /**
     * The setter calls update on every assignment, so each change is published at once.
     * LiveData.value may only be set on the main thread.
     */
    override var offsetInMs: Long = System.currentTimeMillis()
        private set(value) {
            field = value
            update()
        }
    /**
     * Live means the offset lags the current time by no more than TOLERANCE.
     */
    private var isLive: Boolean = offsetInMs + TOLERANCE >= System.currentTimeMillis()
    private var shiftOffset: Long = 0

    private val liveDataShiftOffsetChanged: MutableLiveData<Boolean> = MutableLiveData(false)
    private val liveData: MutableLiveData<Offset> = MutableLiveData(this)
    private val liveDataBackToLive: MutableLiveData<BackToLiveData> = MutableLiveData(this)

    override fun getBackToLiveData(): LiveData<BackToLiveData> {
        return liveDataBackToLive
    }

    override fun getOffsetLiveData(): LiveData<Offset> = liveData
    override fun getShiftOffsetChangedLiveData(): LiveData<Boolean> = liveDataShiftOffsetChanged

    override fun isLive(): Boolean {
        return isLive
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so that
     * thread needs a Looper.
     */
    private val handler: Handler = Handler()

    private val timeUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            // Moves the offset forward in step with real time and reschedules itself, so the loop
            // runs until removeCallbacks stops it.
            offsetInMs += 1000
            handler.postDelayed(this, 1000)
        }
    }

    private val updateRunnable: Runnable = object : Runnable {
        override fun run() {
            update()
        }
    }

    private var playerPaused = false
    /**
     * Any pending tick is cancelled first, so resuming restarts exactly one tick loop.
     */
    private val playerPauseObserver = Observer<PlayerPausedData> { data: PlayerPausedData ->
        handler.removeCallbacks(timeUpdateRunnable)
        playerPaused = data.playerIsPaused
        if (data.playerIsPaused) {
            offsetInMs = data.pausedTimeStamp

            // The shift is how far the pause point lies behind now. For example, pausing at
            // 12:00:00 and observing at 12:00:30 gives 30000.
            val newShiftOffset = System.currentTimeMillis() - data.pausedTimeStamp
            if (shiftOffset != newShiftOffset) {
                // Setting true and then false straight away makes this a one-shot pulse. Observers
                // see true only when the shift actually differed.
                liveDataShiftOffsetChanged.value = true
                shiftOffset = newShiftOffset
            }
            liveDataShiftOffsetChanged.value = false
            handler.removeCallbacks(updateRunnable)
            // While paused, the offset stays fixed as real time moves on. A single update after
            // LIVE_CHECK therefore re-evaluates isLive, and removing the earlier post keeps only
            // one update pending.
            handler.postDelayed(updateRunnable, LIVE_CHECK)
        } else {
            handler.post(timeUpdateRunnable)
        }
    }

    private val channelObserver = Observer<ChannelApp> {
        Timber.w("channelObserver - set offset to (${DayTimeUtils.formatLogTimeWithSeconds(System.currentTimeMillis())})")
        // Switching channels puts the position back to now, which counts as live.
        offsetInMs = System.currentTimeMillis()
    }

    init {
        streamingPlayer.playerPausedLiveData.observeForever(playerPauseObserver)
        streamingPlayer.currentChannel.observeForever(channelObserver)
    }

    private fun update() {
        isLive = offsetInMs + TOLERANCE >= System.currentTimeMillis()
        liveData.value = this
        liveDataBackToLive.value = this
        Timber.d(true, "Offset { Live ${isLive()} | ${DayTimeUtils.formatLogTimeWithSeconds(offsetInMs)} " +
                "currentTime: ${DayTimeUtils.formatLogTimeWithSeconds(System.currentTimeMillis())}" +
                "}")

        // Logs when the offset lies more than one minute ahead of the current time.
        if (offsetInMs > System.currentTimeMillis() + 60 * 1000) {
            Timber.w("Should not be set to future time ($offsetInMs)")
        }
    }

    override fun onData(response: MetaApiResponse) {
        syncOffset(response)
    }

    private fun syncOffset(response: MetaApiResponse) {
        // While paused, metadata must not overwrite the timestamp taken from the pause.
        if (playerPaused) {
            return
        }
        val meta = response.data.meta
        if (meta != null) {
            offsetInMs = meta.shiftTimestamp.time

            if (shiftOffset != meta.shiftOffset) {
                Timber.d(false, "syncOffset() - shiftOffset: %s - new shiftOffset: %s", shiftOffset, meta.shiftOffset)
                liveDataShiftOffsetChanged.value = true
                shiftOffset = meta.shiftOffset
            }
            liveDataShiftOffsetChanged.value = false

            if (!isLive()) {
                Timber.d(false, "Offset| NOT LIVE, shiftedTime %s | time: %s", DayTimeUtils.formatLogTimeWithSeconds(offsetInMs), DayTimeUtils.formatLogTimeWithSeconds())
            } else {
                Timber.v(false, "Offset IS LIVE")
            }
        } else {
            Timber.w("onData() | no offset information in %s", response)
        }
    }

    override fun onError(error: Error, responseCode: ResponseCode) {
        // SimpleCallback Interface - Unused
    }

    companion object {
        private var INSTANCE: OffsetImpl? = null
        private const val LIVE_CHECK: Long = 10000

        @JvmStatic
        fun get(streamingPlayer: StreamingPlayer): OffsetImpl {
            // Double-checked creation of the single instance. Later calls return the first
            // instance and ignore their argument.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OffsetImpl(streamingPlayer).also { INSTANCE = it }
            }
        }
    }
}
