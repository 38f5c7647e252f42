package de.cyvonor.swr3.content.weather.model.weather

import com.google.gson.annotations.SerializedName

/**
 * A day's forecasts for the times of ForecastTimes: morning, noon, evening, night.
 */
class HourForecasts(
    @SerializedName("hourForecasts")
    val hourForecasts: List<ForecastData>
)
