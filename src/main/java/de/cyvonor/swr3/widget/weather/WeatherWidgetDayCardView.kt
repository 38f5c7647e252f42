/*
 * One day tile of the weather widget. The parent calls setupEmptyState to set the label and
 * placeholder, then bind for each forecast, and bind leaves the day label untouched.
 */
package de.cyvonor.swr3.widget.weather

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.WeatherOfDay
import de.cyvonor.swr3.register.ImageLoader

class WeatherWidgetDayCardView : CardView {

	private lateinit var backgroundImageView: ImageView
	private lateinit var dayTextView: TextView
	private lateinit var iconImageView: ImageView
	private lateinit var temperatureTextView: TextView

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	override fun onFinishInflate() {
		super.onFinishInflate()
		this.backgroundImageView = findViewById<ImageView>(R.id.weather_widget_forecast_background_image_view)
		this.dayTextView = findViewById<TextView>(R.id.day_text_view)
		this.iconImageView = findViewById<ImageView>(R.id.weather_widget_icon_image_view)
		this.temperatureTextView = findViewById<TextView>(R.id.weather_widget_forecast_temperature_text_view)
	}

	fun bind(weatherOfDay: WeatherOfDay) {
		// The average is truncated, not rounded: 21.9 shows as 21 and -0.5 as 0.
		val averageTemp = weatherOfDay.temperature.average.toInt().toString()
		val icon = weatherOfDay.weatherType.icon

		temperatureTextView.text = averageTemp
		// The same weather-type icon reference picks both the foreground icon and the background
		// image.
		ImageLoader.loadWeatherIconDayByRefInto(iconImageView, icon)
		ImageLoader.loadWeatherBackgroundDayByRefInto(backgroundImageView, icon)
	}

	/**
	 * This is the only place the day label is written, so it persists across later bind calls.
	 */
	fun setupEmptyState(@StringRes day: Int) {
		dayTextView.text = context.getString(day)
		temperatureTextView.text = context.getString(R.string.mDash)
	}

}
