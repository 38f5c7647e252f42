/*
 * Models a player position as a wall-clock timestamp in milliseconds, which subclasses keep
 * current and publish through LiveData streams. isAt and getText work only from offsetInMs.
 */
package de.cyvonor.swr3.player.backtolive

import android.content.Context

import androidx.lifecycle.LiveData

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.player.meta.MetaApiResponse
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback

abstract class Offset : BackToLiveData, SimpleCallback<MetaApiResponse> {

    abstract val offsetInMs: Long

    abstract fun getOffsetLiveData(): LiveData<Offset>

    abstract fun getShiftOffsetChangedLiveData(): LiveData<Boolean>

    abstract fun getBackToLiveData(): LiveData<BackToLiveData>

    /**
     * Matches when the two timestamps differ by at most TOLERANCE in either direction. For
     * example, offset 10000 matches timestamp 14000 (difference 4000) but not 16000.
     */
    fun isAt(timestamp: Long): Boolean {
        return if (offsetInMs > timestamp) {
            timestamp + TOLERANCE >= offsetInMs
        } else {
            offsetInMs + TOLERANCE >= timestamp
        }
    }

    override fun getText(context: Context, isMiniPlayer: Boolean): String {
        return if (isMiniPlayer) {
            DayTimeUtils.formatTimeWithHourMinutes(offsetInMs)
        } else {
            context.getString(R.string.player_backtolive_clock, DayTimeUtils.formatTimeWithSeconds(offsetInMs))
        }
    }

    companion object {
        const val TOLERANCE = 5000L
    }

}
