/*
 * A view model for today's shows: requestShowList() only returns the LiveData, and fetchVMData()
 * starts the request whose callback turns each entry into a ScheduleNow.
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

import java.util.Date

import javax.inject.Inject

import timber.log.Timber

/**
 * Today's shows, e.g. for the scrub bar's show preview; fetchVMData() loads them again.
 */
class ShowListViewModel(application: Application) : AndroidViewModel(application), DataViewModelTrigger {
    @Inject lateinit var dataApi: DataApi

    private val showListLiveData = MutableLiveData<List<ScheduleNow>>()

    init {
        DaggerWrapper.inject(this)
    }

    fun requestShowList(): LiveData<List<ScheduleNow>> = showListLiveData

    override fun fetchVMData() {
        // Date() is taken at call time, so the current day is requested; nothing loads until this
        // is called.
        dataApi.requestShowList(Date(), showListCallback)
    }

    private val showListCallback = object : SimpleCallback<ShowListApiResponse> {
        override fun onData(data: ShowListApiResponse) {
            // A null list becomes an empty one, so observers still get an update; three entries
            // give three ScheduleNow objects in the same order.
            showListLiveData.value = data.data.orEmpty().map { entry -> ScheduleNow().apply { onData(entry) } }
        }

        // Errors are only logged, leaving the last list in place.
        override fun onError(error: Error, response: ResponseCode) {
            Timber.e("onError() %s", error)
        }
    }
}
