package de.cyvonor.swr3.content.weather.model.weather

import com.google.gson.annotations.SerializedName

/**
 * The forecast for one time span, from beginInMs on.
 */
class ForecastData(
    @SerializedName("temperature")
    val temperature: Temperature,
    @SerializedName("weatherType")
    val weatherType: WeatherType,
    @SerializedName("chanceOfRain")
    val chanceOfRain: Int,
    @SerializedName("beginInMs")
    val beginInMs: Long,
    @SerializedName("wind")
    val wind: Wind?,
    /** In hPa. */
    @SerializedName("airPressure")
    val airPressure: Int?
)

/**
 * Temperatures in °C.
 */
class Temperature(
    @SerializedName("min")
    val min: Double,
    @SerializedName("max")
    val max: Double,
    @SerializedName("average")
    val average: Double
)

/**
 * The weather's icon number (see ImageLoader's weather images) and its description.
 */
class WeatherType(
    @SerializedName("icon")
    val icon: Int,
    @SerializedName("text")
    val text: String
)

/**
 * Wind speed in km/h and its direction as text.
 */
class Wind(
    @SerializedName("speed")
    val speed: Int?,
    @SerializedName("text")
    val text: String?
)
