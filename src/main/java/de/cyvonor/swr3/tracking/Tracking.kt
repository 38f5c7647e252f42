/*
 * Singleton tracking front end that forwards each tracking call to a TrackingSet meant to hold the
 * tracking SDK wrappers. The wrappers are added at construction only when settings allow tracking,
 * or later through enableTracking. Either way, the calls below always go to the same set.
 */
package de.cyvonor.swr3.tracking

import android.content.Context

import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.content.pojo.ContentEntryAudio
import de.cyvonor.swr3.entry.boarding.BoardingState
import de.cyvonor.swr3.register.impl.StationName
import de.cyvonor.swr3.tracking.core.AdjustTracking
import de.cyvonor.swr3.tracking.core.TrackingAT

import kotlin.jvm.JvmStatic

import timber.log.Timber

class Tracking private constructor(context: Context) : TrackingInterface {

    private val trackingSet = TrackingSet()

    init {
        // Consent is read only once, here, so if tracking is allowed later, enableTracking must be
        // called to add the SDK wrappers.
        if (TboApplication.settingsStorage.isTrackingAllowed) {
            initializeTrackingSdks(context)
        }
    }

    private fun initializeTrackingSdks(context: Context) {
        with(trackingSet) {
            add(TrackingAT(context))
            add(AdjustTracking(context))
        }
    }

    fun enableTracking(context: Context) {
        Timber.d("Tracking enabled")
        initializeTrackingSdks(context)
    }

    override fun setStation(station: StationName) {
        trackingSet.setStation(station)
    }

    override fun setBoardingState(state: BoardingState) {
        trackingSet.setBoardingState(state)
    }

    override fun stopTracking() {
        Timber.d("Tracking disabled")
        trackingSet.stopTracking()
    }

    override fun trackScreen(chapter2: String, chapter3: String, screenName: String?, identifier: String?, type: String, publicationDate: Long, editorial: String?) {
        // Arguments are passed on unchanged, and none of them is checked here.
        trackingSet.trackScreen(chapter2, chapter3, screenName, identifier, type, publicationDate, editorial)
    }

    override fun playStream(channelURL: String, channelName: String) {
        trackingSet.playStream(channelURL, channelName)
    }

    override fun playMedia(audioItem: ContentEntryAudio, audioCollectionTitle: String?) {
        trackingSet.playMedia(audioItem, audioCollectionTitle)
    }

    override fun pause() {
        trackingSet.pause()
    }

    override fun resume() {
        trackingSet.resume()
    }

    override fun stop() {
        trackingSet.stop()
    }

    companion object {

        private var instance: Tracking? = null

        @JvmStatic
        fun get(context: Context): Tracking {
            // Double-checked creation under the companion lock: only the first caller's context
            // builds the instance, and contexts passed on later calls are ignored.
            return instance ?: synchronized(this) {
                instance ?: Tracking(context).also { instance = it }
            }
        }
    }
}
