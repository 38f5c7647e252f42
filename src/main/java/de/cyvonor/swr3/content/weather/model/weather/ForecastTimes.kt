/*
 * Lists the four forecast slots in order with their titles; the ordinal indexes both the hour
 * forecasts and the slot views.
 */
package de.cyvonor.swr3.content.weather.model.weather

import androidx.annotation.StringRes
import de.cyvonor.swr3.app_implementation.common.R

enum class ForecastTimes(@StringRes val titleRes: Int) {
    MORNING(R.string.weather_forecast_time_morning),
    NOON(R.string.weather_forecast_time_noon),
    EVENING(R.string.weather_forecast_time_evening),
    NIGHT(R.string.weather_forecast_time_night)
}
