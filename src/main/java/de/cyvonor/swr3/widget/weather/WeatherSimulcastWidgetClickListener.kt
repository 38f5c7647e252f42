package de.cyvonor.swr3.widget.weather

import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast

/**
 * Receives a tap on the weather widget, with the forecast it shows.
 */
interface WeatherSimulcastWidgetClickListener {
    fun onForecastClicked(forecast: GeoWrappedForecast)
}
