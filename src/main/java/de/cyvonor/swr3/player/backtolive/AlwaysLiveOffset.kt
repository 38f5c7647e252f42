package de.cyvonor.swr3.player.backtolive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.player.meta.MetaApiResponse
import de.cyvonor.swr3.player.meta.ResponseCode

/**
 * The offset of a stream that cannot be time-shifted: it is always live, at the current time.
 */
class AlwaysLiveOffset : Offset() {

    /**
     * The current wall-clock time on every read, so the offset never falls behind live.
     */
    override val offsetInMs: Long
        get() = System.currentTimeMillis()

    /**
     * The offset publishes itself; it also serves as its own BackToLiveData.
     */
    private val liveData: MutableLiveData<Offset> = MutableLiveData(this)
    /**
     * Starts false and is never set here, because a live-only stream never changes its shift
     * offset.
     */
    private val liveDataShiftOffsetChanged: MutableLiveData<Boolean> = MutableLiveData(false)
    private val liveDataBackToLive: MutableLiveData<BackToLiveData> = MutableLiveData(this)

    override fun getOffsetLiveData(): LiveData<Offset> = liveData

    override fun getShiftOffsetChangedLiveData(): LiveData<Boolean> = liveDataShiftOffsetChanged

    override fun getBackToLiveData(): LiveData<BackToLiveData> = liveDataBackToLive

    override fun isLive(): Boolean = true

    /**
     * Each stream update republishes the offset, so its text follows the clock.
     */
    override fun onData(response: MetaApiResponse) {
        // Setting value needs the main thread, so onData must be called there.
        liveData.value = this
        liveDataBackToLive.value = this
    }

    override fun onError(error: Error, responseCode: ResponseCode) {
        // nothing to undo: the stream stays live
    }
}
