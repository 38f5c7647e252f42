/*
 * Fills one pager page with a location's forecast. For a GeoWrappedForecast it binds the
 * current-weather view, the hourly view, a next-days list, the detail view and the settings row
 * click. For any other SubContent those views are left as they are. The accessibility descriptions
 * of the settings row and the next-days header are set for every item.
 */
package de.cyvonor.swr3.content.weather.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.accessibilty.AccessibilityAction
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast

class WeatherOverviewViewHolder(
    itemView: View,
    private val settingsClick: () -> Unit
) : RecyclerView.ViewHolder(itemView) {
    /**
     * The child views are looked up once per holder and reused each time a recycled holder is
     * bound again.
     */
    private val currentWeatherView: CurrentWeatherView =
        itemView.findViewById(R.id.view_weather_current)

    private val hourForecastView: HourForecastsView =
        itemView.findViewById(R.id.view_hour_forecasts)
    private val weatherDetailView: WeatherDetailView =
        itemView.findViewById(R.id.view_weather_detail)

    private val weatherNextDaysHeader: TextView = itemView.findViewById(R.id.weather_next_days_header)
    private val weatherNextDaysRecyclerView: RecyclerView = itemView.findViewById(R.id.weather_next_days_recyclerView)
    private val weatherLocationSettings: View = itemView.findViewById(R.id.weather_change_location_container)

    fun bind(item: SubContent) {
        (item as? GeoWrappedForecast)?.let { item ->
            currentWeatherView.bind(item)

            // The timestamps may be null when the forecast lacks current weather; they are passed
            // on as they are to the hourly view and the next-days adapter.
            val sunsetTimeStampInMs = item.forecast.currents?.currentWeather?.sunsetTimeStampInMs
            val sunriseTimeStampInMs = item.forecast.currents?.currentWeather?.sunriseTimeStampInMs
            val dailyForecasts = item.forecast.dailyForecasts

            if (dailyForecasts != null) {
                // The first day feeds the hourly view, the remaining days the list below; an empty
                // list has no hours to show.
                dailyForecasts.forecastList.firstOrNull()?.let { hourPart ->
                    val hourForecast = hourPart.hourForecasts
                    hourForecastView.bind(
                        hourForecast,
                        sunriseTimeStampInMs,
                        sunsetTimeStampInMs
                    )
                }
                // A new adapter is created on every bind, so a recycled page never shows the days
                // of the location it showed before.
                weatherNextDaysRecyclerView.setHasFixedSize(true)
                // The adapter shows day 2 onward with today's sunrise and sunset.
                weatherNextDaysRecyclerView.adapter = WeatherNextDaysAdapter(dailyForecasts.forecastList.drop(1), sunriseTimeStampInMs, sunsetTimeStampInMs)
            }
            weatherDetailView.bind(item)

            // The listener set here replaces any earlier one, so the row always invokes the lambda
            // supplied by the pager adapter.
            weatherLocationSettings.setOnClickListener {
                settingsClick.invoke()
            }
        }

        // This runs for every item, so the settings row is described as a focusable settings
        // action followed by the word "Taste", whatever the item type.
        val descriptionList: MutableList<String> = ArrayList()
        descriptionList.add(ContentDescriptionUtils.getActionDescription(AccessibilityAction.SETTINGS))
        descriptionList.add("Taste")

        weatherLocationSettings.isFocusable = true
        weatherLocationSettings.contentDescription =
            ContentDescriptionUtils.buildContentDescription(descriptionList)

        weatherNextDaysHeader.isFocusable = true
        // The string comes from the application context rather than the item view's context.
        weatherNextDaysHeader.contentDescription = TboApplication.appContext.getString(R.string.weather_next_days_forecast)
    }
}
