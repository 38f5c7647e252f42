/*
 * Shows today's weather for one wrapped forecast. The temperature and condition come from the
 * currents section, and the min/max line and the icon come from the current forecast data.
 * Sunrise, sunset and the current time are passed to the icon loader. Child views are looked up
 * once in onFinishInflate, so bind must only be called on an inflated instance. bind also builds a
 * spoken summary and makes the whole view focusable, so accessibility services read it as one
 * item.
 */
package de.cyvonor.swr3.content.weather.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast
import de.cyvonor.swr3.register.ImageLoader

class CurrentWeatherView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var temperatureTextView: TextView
    private lateinit var temperatureIconImageView: ImageView
    private lateinit var minMaxTextView: TextView
    private lateinit var infoTextView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        temperatureTextView = findViewById(R.id.current_weather_temperature_text_view)
        temperatureIconImageView = findViewById(R.id.current_weather_temperature_icon_image_view)
        minMaxTextView = findViewById(R.id.current_weather_min_max_text_view)
        infoTextView = findViewById(R.id.current_weather_info_text_view)
    }


    fun bind(geoWrappedForecast: GeoWrappedForecast) {
        val currentData = geoWrappedForecast.forecast.currentForecastData
        val currents = geoWrappedForecast.forecast.currents

        val currentTemp = currentData?.temperature

        val weatherData = currents?.currentWeather

        val sunrise = weatherData?.sunriseTimeStampInMs
        val sunset = weatherData?.sunsetTimeStampInMs

        val temp = weatherData?.temperature
        temperatureTextView.text = temp.toString()

        // A missing minimum falls back to 0, while the maximum is passed through as it is.
        val minMax = context.getString(
            R.string.weather_min_max_format,
            currentTemp?.min?.toInt() ?: 0,
            currentTemp?.max?.toInt()
        )
        minMaxTextView.text = minMax

        currentData?.weatherType?.let {
            ImageLoader.loadWeatherIconByRefInto(
                temperatureIconImageView,
                it.icon,
                sunrise,
                sunset,
                System.currentTimeMillis()
            )
        }
        infoTextView.text = weatherData?.condition

        // The summary begins with a fixed leading word. The temperature, high and low are added
        // only when current forecast data exists, and the weather text only when that data has a
        // weather type.
        val textArray = mutableListOf("Heute")

        currentData?.let { textArray.add(temp.toString()) }
        currentData?.weatherType?.let { textArray.add(it.text) }
        currentData?.let { textArray.add("Höchsttemperatur ${currentData.temperature.max}Grad") }
        currentData?.let { textArray.add("Tiefsttemperatur ${currentData.temperature.min}Grad") }

        isFocusable = true
        ContentDescriptionUtils.buildContentDescription(textArray).also { contentDescription = it }
    }
}
