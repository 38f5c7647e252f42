/*
 * Lists the forecasts for the coming days in a `RecyclerView`, one row per `WeatherOfDay` in the
 * list it was given. Each row shows the weekday and date derived from `beginInMs`. It passes the
 * day's hour forecasts, together with one sunrise and sunset pair shared by all rows, to a
 * `HourForecastsView`. The row's spoken description holds only the day and date.
 */
package de.cyvonor.swr3.content.weather.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.cyvonor.android.impl.DayTimeUtils
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.WeatherOfDay

/**
 * `sunrise` and `sunset` are nullable and handed unchanged to every row, not chosen per day.
 */
class WeatherNextDaysAdapter(
    private val forecastList: List<WeatherOfDay>,
    private val sunrise: Long?,
    private val sunset: Long?) : RecyclerView.Adapter<WeatherNextDaysAdapter.WeatherNextDaysItem>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherNextDaysItem {
        // `attachToRoot` is false because `RecyclerView` adds the row view itself.
        return WeatherNextDaysItem(LayoutInflater.from(parent.context).inflate(R.layout.item_next_days_forecast, parent, false))
    }

    override fun onBindViewHolder(holder: WeatherNextDaysItem, position: Int) {
        holder.bind(forecastList[position])
    }

    override fun getItemCount(): Int {
        return forecastList.size
    }

    /**
     * Declared `inner` so `bind` can read the adapter's `sunrise` and `sunset`.
     */
    inner class WeatherNextDaysItem(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        /**
         * Child views are looked up once when the holder is created and reused on each rebind.
         */
        private val dayTextView: TextView = itemView.findViewById(R.id.item_next_days_day)
        private val dateTextView: TextView = itemView.findViewById(R.id.item_next_days_date)
        private val hourForecastsView: HourForecastsView = itemView.findViewById(
            R.id.item_next_days_hour_forecasts
        )

        fun bind(weatherOfDay: WeatherOfDay) {
            dayTextView.text = DayTimeUtils.formatWeatherDay(weatherOfDay.beginInMs)
            dateTextView.text = DayTimeUtils.formatWeatherDate(weatherOfDay.beginInMs)

            hourForecastsView.bind(weatherOfDay.hourForecasts, sunrise, sunset)

            // Day and date are formatted again here for accessibility; the hour forecasts are not
            // part of the row description.
            val contentDescription: MutableList<String> = ArrayList()
            contentDescription.add(DayTimeUtils.formatWeatherDay(weatherOfDay.beginInMs))
            contentDescription.add(DayTimeUtils.formatWeatherDate(weatherOfDay.beginInMs))
            itemView.isFocusable = true
            itemView.contentDescription =
                 ContentDescriptionUtils.buildContentDescription(contentDescription)
        }
    }

}
