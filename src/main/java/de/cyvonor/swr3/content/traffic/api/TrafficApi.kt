/*
 * Wraps the traffic Retrofit service in one asynchronous call. onData runs only when the response
 * has a body, and a missing data list arrives as an empty list. A response without a body is
 * logged as a warning with its HTTP code, and a network failure is logged as an error. In both
 * cases onData is not called.
 */
package de.cyvonor.swr3.content.traffic.api

import de.cyvonor.swr3.ccc.api.SwrServiceProvider
import de.cyvonor.swr3.content.traffic.model.TrafficIncident
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Fetches the current traffic reports; a failure is only logged.
 */
@Singleton
class TrafficApi @Inject constructor(serviceProvider: SwrServiceProvider) {

    private val service: TrafficService = serviceProvider.getService(TrafficService::class.java)

    fun requestTrafficIncidents(onData: (List<TrafficIncident>) -> Unit) {
        service.getTrafficIncidents().enqueue(object : Callback<TrafficApiResponse> {
            override fun onResponse(call: Call<TrafficApiResponse>, response: Response<TrafficApiResponse>) {
                // Retrofit gives a null body for non-2xx responses, which is the case that takes
                // the warning branch.
                response.body()?.let { onData(it.data ?: emptyList()) } ?: Timber.w("traffic response %s", response.code())
            }

            override fun onFailure(call: Call<TrafficApiResponse>, t: Throwable) {
                Timber.e(t)
            }
        })
    }
}
