/*
 * Shows the current weather details for one location: chance of rain, sunrise and sunset times,
 * wind speed and direction, and air pressure. `onFinishInflate` looks up the six child `TextView`s
 * once. `bind` must therefore run only after inflation, or the `lateinit` fields throw. `bind`
 * takes sunrise and sunset from the current weather and the other four values from the current
 * forecast data. It writes each value through a format string and, when forecast data exists,
 * joins everything into one spoken description for the whole view.
 */
package de.cyvonor.swr3.content.weather.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast

/**
 * Expects a layout that contains all six text view ids below; a missing id makes `findViewById`
 * return null and the assignment fail.
 */
class WeatherDetailView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private lateinit var rainPercentageTextView: TextView
    private lateinit var sunriseTimeTextView: TextView
    private lateinit var windSpeedTextView: TextView
    private lateinit var sunsetTimeTextView: TextView
    private lateinit var windDirectionTextView: TextView
    private lateinit var airPressureTextView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()

        rainPercentageTextView = findViewById(R.id.rain_percentage_text_view)
        sunriseTimeTextView = findViewById(R.id.sunrise_time_text_view)
        windSpeedTextView = findViewById(R.id.wind_speed_text_view)
        sunsetTimeTextView = findViewById(R.id.sunset_time_text_view)
        windDirectionTextView = findViewById(R.id.wind_direction_text_view)
        airPressureTextView = findViewById(R.id.air_pressure_text_view)
    }

    fun bind(geoWrappedForecast: GeoWrappedForecast) {
        // Sunrise and sunset depend only on `currentWeather`; without it both fall back to "-",
        // which is still passed through `clock_format`.
        val hasWeatherForCurrentSelectedLocation = geoWrappedForecast.forecast.currents?.currentWeather != null

        val sunrise = if (hasWeatherForCurrentSelectedLocation)
        {
            // `formatTime` receives a millisecond timestamp; the inner `?: "-"` gives the same
            // placeholder as the else branch.
            geoWrappedForecast.forecast.currents?.currentWeather?.let { DayTimeUtils.formatTime(it.sunriseTimeStampInMs) } ?: "-"
        } else {
            "-"
        }

        val sunset = if (hasWeatherForCurrentSelectedLocation)
        {
            geoWrappedForecast.forecast.currents?.currentWeather?.let { DayTimeUtils.formatTime(it.sunsetTimeStampInMs) } ?: "-"
        } else {
            "-"
        }

        // The remaining values come from `currentForecastData`, which can be present or absent
        // independently of `currentWeather`.
        val forecast = geoWrappedForecast.forecast.currentForecastData

        val rainPercentage = forecast?.chanceOfRain
        val windSpeed = forecast?.wind?.speed
        val windDirection = forecast?.wind?.text
        val airPressure = forecast?.airPressure

        // Text views are filled even when `forecast` is null; the null values then reach
        // `getString` as format arguments.
        rainPercentageTextView.text = context.getString(R.string.percentage_format, rainPercentage)
        sunriseTimeTextView.text = context.getString(R.string.clock_format, sunrise)
        windSpeedTextView.text = context.getString(R.string.wind_speed_format, windSpeed)
        sunsetTimeTextView.text = context.getString(R.string.clock_format, sunset)
        // Wind direction is shown as given, with no format string; a null value leaves the view
        // empty.
        windDirectionTextView.text = windDirection
        airPressureTextView.text = context.getString(R.string.air_pressure_format, airPressure)

        // Without forecast data, focusability and content description are left as an earlier
        // `bind` set them.
        if (forecast != null) {
            // Entries alternate label, value, label, value, in the same field order as the text
            // views.
            val contentDescriptions = ArrayList<String>()
            contentDescriptions.add(context.getString(R.string.rain))
            contentDescriptions.add(context.getString(R.string.percentage_format, rainPercentage))
            contentDescriptions.add(context.getString(R.string.sunrise))
            contentDescriptions.add(context.getString(R.string.clock_format, sunrise))
            contentDescriptions.add(context.getString(R.string.wind_speed))
            contentDescriptions.add(context.getString(R.string.wind_speed_format, windSpeed))
            contentDescriptions.add(context.getString(R.string.sunset))
            contentDescriptions.add(context.getString(R.string.clock_format, sunset))
            // The wind direction pair is skipped when null, so the description has five or six
            // label-value pairs.
            if (windDirection != null) {
                contentDescriptions.add(context.getString(R.string.wind_direction))
                contentDescriptions.add(windDirection)
            }
            contentDescriptions.add(context.getString(R.string.air_pressure))
            contentDescriptions.add(context.getString(R.string.air_pressure_format, airPressure))

            // Making the container focusable lets accessibility services stop on it once and read
            // the combined description.
            isFocusable = true
            contentDescription = ContentDescriptionUtils.buildContentDescription(contentDescriptions)
        }
    }
}
