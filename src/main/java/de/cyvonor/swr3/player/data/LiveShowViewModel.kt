/*
 * A view model for the show on air now: requestCurrentShow() starts a DataApi request and returns
 * a LiveData that the callback fills only when a response carries a show.
 */
package de.cyvonor.swr3.player.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.cyvonor.swr3.ccc.dagger.DaggerWrapper
import de.cyvonor.swr3.ccc.errors.base.Error
import de.cyvonor.swr3.player.meta.ResponseCode
import de.cyvonor.swr3.player.meta.ybrid.SimpleCallback
import de.cyvonor.swr3.tracks.data.ScheduleNow

import javax.inject.Inject

import timber.log.Timber

/**
 * The show on air now, e.g. for the radio page's simulcast widget.
 */
class LiveShowViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be set before requestCurrentShow() runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var dataApi: DataApi

    private val currentShowLiveData = MutableLiveData<ScheduleNow>()

    init {
        DaggerWrapper.inject(this)
    }

    /**
     * Fetches the current show again; the returned LiveData gets it when it arrives.
     */
    fun requestCurrentShow(): LiveData<ScheduleNow> {
        // Each call sends a new request; while the app is not registered DataApi sends nothing, so
        // the LiveData keeps its last value.
        dataApi.requestLiveShow(liveShowCallback)
        return currentShowLiveData
    }

    private val liveShowCallback = object : SimpleCallback<LiveShowApiResponse> {
        override fun onData(data: LiveShowApiResponse) {
            // A response without a show leaves the LiveData unchanged.
            data.data?.let { entry -> currentShowLiveData.value = ScheduleNow().apply { onData(entry) } }
        }

        // Failures are only logged; observers keep the previous show.
        override fun onError(error: Error, response: ResponseCode) {
            Timber.e("onError() %s", error)
        }
    }
}
