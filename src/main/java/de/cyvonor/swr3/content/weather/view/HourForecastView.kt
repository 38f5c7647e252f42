/*
 * Renders one time slot of the day forecast: a title from a string resource, the chance of rain,
 * an icon and the average temperature. The icon loader gets the slot's begin time with sunrise and
 * sunset instead of the current time. bind also builds an accessibility description from the same
 * values and makes the view focusable, so it is announced as one item. Child views are resolved in
 * onFinishInflate, which has to run before bind.
 */
package de.cyvonor.swr3.content.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.ForecastData
import de.cyvonor.swr3.register.ImageLoader

class HourForecastView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private lateinit var iconImageView: ImageView
    private lateinit var timeTextView: TextView
    private lateinit var rainPercentageTextView: TextView
    private lateinit var rainPercentageLayout: LinearLayout
    private lateinit var temperatureTextView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        timeTextView = findViewById(R.id.time_text_view)
        rainPercentageTextView = findViewById(R.id.rain_percentage_text_view)
        rainPercentageLayout = findViewById(R.id.rain_percentage_layout)
        iconImageView = findViewById(R.id.weather_icon_image_view)
        temperatureTextView = findViewById(R.id.temperature_text_view)
    }

    fun bind(@StringRes title: Int, hourForecast: ForecastData, sunrise: Long?, sunset: Long?) {
        timeTextView.text = context.getString(title)
        // INVISIBLE rather than GONE keeps the rain row's space in the layout, so the icon and
        // temperature do not shift between slots with and without rain.
        if (hourForecast.chanceOfRain == 0) {
            rainPercentageLayout.visibility = View.INVISIBLE
        } else {
            rainPercentageLayout.visibility = View.VISIBLE
            rainPercentageTextView.text = context.getString(R.string.percentage_format, hourForecast.chanceOfRain)
        }
        ImageLoader.loadWeatherIconByRefInto(
            iconImageView,
            hourForecast.weatherType.icon,
            sunrise,
            sunset,
            hourForecast.beginInMs
        )
        // The average is truncated toward zero, so 12.7 shows as 12 and -0.5 as 0.
        temperatureTextView.text = hourForecast.temperature.average.toInt().toString()

        val textArray = mutableListOf<String>()
        textArray.add(context.getString(title))
        textArray.add(hourForecast.temperature.average.toInt().toString())
        textArray.add(hourForecast.weatherType.text)
        // Unlike the visible row, the spoken description always includes the rain chance, even
        // when it is 0.
        textArray.add("Regenwahrscheinlichkeit von ${hourForecast.chanceOfRain}%")

        isFocusable = true
        ContentDescriptionUtils.buildContentDescription(textArray).also { contentDescription = it }
    }

}
