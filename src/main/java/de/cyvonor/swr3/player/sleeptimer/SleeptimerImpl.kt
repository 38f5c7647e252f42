/*
 * Counts a sleep timer down in one-second ticks on the main looper and publishes each remaining
 * time as LiveData. startSleepTime posts the first tick. Each tick publishes the current value,
 * then either reschedules itself or stops the current player and resets.
 */
package de.cyvonor.swr3.player.sleeptimer

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.cyvonor.swr3.player.AbstractPlayer
import de.cyvonor.swr3.player.PlayerHandler

class SleeptimerImpl(val playerHandler: PlayerHandler) {

    /**
     * Kept in step with playerHandler's current player by the observer registered in init, and
     * null until one is emitted.
     */
    var currentplayer: AbstractPlayer? = null
    private var isRunning = false

    val timeHandler: Handler = Handler(Looper.getMainLooper())

    private var sleepTime = SleepTime(false, 0);
    private val sleepTimeLiveData = MutableLiveData<SleepTime>(sleepTime)

    init {
        playerHandler.currentPlayerLiveData.observeForever { currentplayer = it }
    }

    fun startSleepTime(timeToSetInMillis: Long) {
        // A running countdown is left unchanged, so a new time only takes effect after
        // resetSleepTime.
        if (isRunning) return
        sleepTime = SleepTime(true, timeToSetInMillis)
        timeHandler.post(timerRunnable)
        isRunning = true
    }

    fun resetSleepTime() {
        // postValue delivers asynchronously, so an already queued tick value can still reach
        // observers before this cleared value does.
        sleepTimeLiveData.postValue(SleepTime(false, 0))
        // Removes any pending tick, which ends the self-rescheduling chain.
        timeHandler.removeCallbacks(timerRunnable)
        isRunning = false
    }

    fun getSleepTime(): LiveData<SleepTime> {
        return sleepTimeLiveData
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            update()
            // With 300000 ms set, ticks run one second apart from 300000 down to 0, and the tick
            // at 0 stops the player, 300 seconds after the start.
            val remainingMillis = sleepTime.remainingTime - 1000
            if (remainingMillis >= 0) {
                sleepTime = SleepTime(true, remainingMillis)
                timeHandler.postDelayed(this, 1000)
            } else {
                if (currentplayer!= null) {
                    currentplayer!!.stop()
                }
                resetSleepTime()
            }
        }
    }

    private fun update() {
        sleepTimeLiveData.postValue(sleepTime)
    }
}
