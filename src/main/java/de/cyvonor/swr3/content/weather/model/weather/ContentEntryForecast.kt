package de.cyvonor.swr3.content.weather.model.weather

import com.google.gson.annotations.SerializedName
import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.SubContent

/**
 * The weather of one place: now, today and the following days; the background and icon numbers
 * name ImageLoader's weather images.
 */
class ContentEntryForecast(type: SubContentType = SubContentType.WEATHER) : SubContent(type) {

    /**
     * Every field defaults to null and stays null when the JSON lacks its key, so readers must
     * allow for each one being absent.
     */
    @SerializedName("currents")
    val currents: Currents? = null

    @SerializedName("currentForecastData")
    val currentForecastData: ForecastData? = null

    @SerializedName("currentBackground")
    val currentBackground: Int? = null

    @SerializedName("currentChanceOfRain")
    val currentChanceOfRain: Int? = null

    @SerializedName("dailyForecasts")
    val dailyForecasts: DailyForecasts? = null

    /**
     * Present but possibly empty: currentWeather may be null.
     */
    class Currents(
        @SerializedName("currentWeather")
        val currentWeather: CurrentWeather?
    )

    /**
     * Weather now: sunrise and sunset (epoch ms), temperature in °C and the condition's text.
     */
    class CurrentWeather(
        @SerializedName("sunriseTimeStampInMs")
        val sunriseTimeStampInMs: Long,
        @SerializedName("sunsetTimeStampInMs")
        val sunsetTimeStampInMs: Long,
        @SerializedName("temperature")
        val temperature: Int,
        @SerializedName("condition")
        val condition: String?
    )

    /**
     * Today first, then the following days.
     */
    class DailyForecasts(
        @SerializedName("forecastList")
        val forecastList: MutableList<WeatherOfDay>
    )

    /**
     * The empty variant differs only in its type, and all forecast fields stay null.
     */
    companion object Factory {
        @JvmStatic
        fun createEmptyWeatherForecast(): SubContent = ContentEntryForecast(SubContentType.EMPTY_WEATHER)
    }
}
