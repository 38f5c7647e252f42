/*
 * Requests a forecast for a latitude and longitude through the service built from the shared
 * provider. The result goes asynchronously to a TypeCallback, together with the location type the
 * caller passed in.
 */
package de.cyvonor.swr3.content.weather.api

import de.cyvonor.swr3.ccc.api.SwrServiceProvider
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError
import de.cyvonor.swr3.ccc.errors.impl.server.ServerErrorFactory
import de.cyvonor.swr3.content.api.TypeCallback
import de.cyvonor.swr3.content.weather.model.weather.Location
import de.cyvonor.swr3.content.weather.model.weather.WeatherApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Fetches the forecast for a position; the answer names which location slot it was asked for.
 */
@Singleton
class WeatherApi @Inject constructor(serviceProvider: SwrServiceProvider) {

    private val service: WeatherService = serviceProvider.getService(WeatherService::class.java)

    fun requestWeatherUpdate(
        type: Location.Type,
        lat: Double,
        lon: Double,
        callback: TypeCallback<WeatherApiResponse, Location.Type>
    ) {
        // The call is enqueued, so requestWeatherUpdate returns at once and the callback runs
        // later.
        service.getForecast(lat, lon).enqueue(object : Callback<WeatherApiResponse> {
            override fun onResponse(call: Call<WeatherApiResponse>, response: Response<WeatherApiResponse>) {
                val body = response.body()
                // A 2xx answer with an empty body also counts as an error: a 204, for example,
                // goes to onError built from code 204, not to onData.
                if (response.isSuccessful && body != null) {
                    callback.onData(body, type)
                } else {
                    callback.onError(ServerErrorFactory.from(response.code()))
                }
            }

            override fun onFailure(call: Call<WeatherApiResponse>, t: Throwable) {
                // Transport failures such as a missing network never reach onResponse. They are
                // reported as a connection error wrapping the throwable.
                callback.onError(ConnectionError(t))
            }
        })
    }
}
