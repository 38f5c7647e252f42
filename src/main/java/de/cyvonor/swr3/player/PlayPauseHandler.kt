/*
 * Keeps one process-wide record of when the streaming player paused and publishes it as
 * PlayerPausedData. It watches the player's playing flag for as long as the process lives. It
 * stores a pause timestamp on the first stop after playback has begun and clears it on resume.
 * Every assignment republishes the object itself through pausedData.
 */
package de.cyvonor.swr3.player

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import de.cyvonor.android.impl.TboApplication

import kotlin.jvm.JvmStatic

class PlayPauseHandler private constructor(val streamingPlayer: StreamingPlayer) : PlayerPausedData {
    companion object {
        private var instance: PlayPauseHandler? = null

        @JvmStatic
        fun get(streamingPlayer: StreamingPlayer): PlayPauseHandler {
            var i = instance
            if (i == null) {
                synchronized(this) {
                    i = instance
                    if (i == null) {
                        i = PlayPauseHandler(streamingPlayer)
                        instance = i
                    }
                }
            }
            return i!!
        }
    }

    /**
     * Keeps a not-playing value seen before any playback from counting as a pause.
     */
    private var hasStarted = false

    // Pause tracking is only active with the ybrid feature; otherwise it stays at -1
    var pauseTimeInMs: Long = -1
        set(value) {
            field = if (TboApplication.instance.ybridFeature) value else -1L
            // Runs on every assignment, even an unchanged one, so observers also get the repeated
            // -1 written on each playing update.
            update()
        }

    /**
     * Holds this object itself; update() reassigns the same instance only to notify observers.
     */
    val pausedData = MutableLiveData<PlayerPausedData>(this)

    private val audioPlayingObserver: Observer<Boolean> = Observer {
        if (it && !hasStarted) {
            hasStarted = true
        }
        if (hasStarted) {
            if (it) {
                pauseTimeInMs = -1
            } else if (pauseTimeInMs == -1L) {
                pauseTimeInMs = (streamingPlayer.offsetLiveData.value?.offsetInMs ?: System.currentTimeMillis())
            }
        }
    }

    init {
        // Registered without a lifecycle, so it keeps receiving values for as long as the player
        // emits them.
        streamingPlayer.isPlayingAudio.observeForever(audioPlayingObserver)
    }

    /**
     * -1 is the "not paused" sentinel, which is also what the setter stores when the ybrid feature
     * is off.
     */
    override val playerIsPaused get() = pauseTimeInMs != -1L

    override val pausedTimeStamp get() = pauseTimeInMs

    private fun update() {
        pausedData.value = this
    }
}
