/*
 * Envelope of a forecast answer; data and its contentEntryForecast may each be null.
 */
package de.cyvonor.swr3.content.weather.model.weather

import com.google.gson.annotations.SerializedName

class WeatherApiResponse(
    @SerializedName("data")
    val data: Data?
) {
    class Data(
        @SerializedName("contentEntryForecast")
        val contentEntryForecast: ContentEntryForecast?
    )
}
