/*
 * Lays out four hour-forecast slots and binds each one to the forecast at the same position as its
 * ForecastTimes entry. The slot views are found in onFinishInflate and gathered into a lazily
 * built list on first use, so bind must come after inflation.
 */
package de.cyvonor.swr3.content.weather.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.ForecastTimes
import de.cyvonor.swr3.content.weather.model.weather.HourForecasts

class HourForecastsView(context: Context, attrs: AttributeSet) :
	LinearLayout(context, attrs) {

	private lateinit var hourForecast6: HourForecastView
	private lateinit var hourForecast12: HourForecastView
	private lateinit var hourForecast18: HourForecastView
	private lateinit var hourForecast24: HourForecastView

	/**
	 * The list order must follow ForecastTimes, because bind indexes it by ordinal.
	 */
	private val viewList by lazy {
		listOf(
			hourForecast6,
			hourForecast12,
			hourForecast18,
			hourForecast24
		)
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		hourForecast6 = findViewById(R.id.view_hour_forecast_6)
		hourForecast12 = findViewById(R.id.view_hour_forecast_12)
		hourForecast18 = findViewById(R.id.view_hour_forecast_18)
		hourForecast24 = findViewById(R.id.view_hour_forecast_24)
	}

	fun bind(hourForecasts: HourForecasts, sunrise: Long?, sunset: Long?) {
		// With fewer forecasts than time slots, nothing is bound and the views keep their earlier
		// content; forecasts past the fourth are ignored.
		if (hourForecasts.hourForecasts.size < ForecastTimes.values().size) {
			return
		}
		ForecastTimes.values().forEach { forecastTime ->
			viewList[forecastTime.ordinal].bind(
				forecastTime.titleRes,
				hourForecasts.hourForecasts[forecastTime.ordinal],
				sunrise,
				sunset
			)
		}
	}
}
