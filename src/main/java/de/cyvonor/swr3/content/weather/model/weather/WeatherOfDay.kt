package de.cyvonor.swr3.content.weather.model.weather

import com.google.gson.annotations.SerializedName

/**
 * The forecast for one day and its times of day.
 */
class WeatherOfDay(
    @SerializedName("beginInMs")
    val beginInMs: Long,
    @SerializedName("weatherType")
    val weatherType: WeatherType,
    @SerializedName("temperature")
    val temperature: Temperature,
    @SerializedName("hourForecasts")
    val hourForecasts: HourForecasts
)
