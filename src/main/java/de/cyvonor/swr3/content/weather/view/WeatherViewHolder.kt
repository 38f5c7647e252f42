/*
 * Fills one weather card from a GeoWrappedForecast: bind writes the place, current condition,
 * temperature and chance of rain into views looked up once in the constructor, loads the
 * background, and sets a click that asks the NavigationDelegate for the weather overview overlay.
 * When the forecast is not for the current location, removeCurrentLocationIcon hides the icon and
 * rewires the layout.
 */
package de.cyvonor.swr3.content.weather.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import de.cyvonor.android.impl.HandlerDelegate
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.ccc.navigation.OverlayNavigationItem
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.structure.BaseViewHolder
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast
import de.cyvonor.swr3.home.NavigationDelegate
import de.cyvonor.swr3.register.ImageLoader

class WeatherViewHolder(itemView: View) : BaseViewHolder<GeoWrappedForecast>(itemView) {

    private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.weather_root_layout)
    private val backgroundImageView : ImageView = itemView.findViewById(R.id.weather_background_image_view)
    private val currentLocationIconImageView : ImageView = itemView.findViewById(R.id.weather_current_location_icon_image_view)
    private val locationTextView : TextView = itemView.findViewById(R.id.weather_location_text_view)
    private val infoTextView : TextView = itemView.findViewById(R.id.weather_info_text_view)
    private val temperatureTextView : TextView = itemView.findViewById(R.id.weather_temperature_text_view)
    private val rainPercentageTextView : TextView = itemView.findViewById(R.id.weather_rain_percentage_text_view)

    override fun bind(
        item: GeoWrappedForecast,
        listener: NavigationDelegate,
        lifecycleOwner: LifecycleOwner,
        handlerDelegate: HandlerDelegate,
        contentBlock: ContentBlock
    ) {
        // Without current conditions the card still shows its own place, and the current values stay
        // empty.
        val currentWeather = item.forecast.currents?.currentWeather

        // The loader gets the background reference plus the sunrise, sunset and current time in
        // milliseconds; sunrise and sunset are null when there are no current conditions.
        item.forecast.currentBackground?.let { ref ->
            ImageLoader.loadWeatherBackgroundByRefInto(
                    backgroundImageView,
                    ref,
                    currentWeather?.sunriseTimeStampInMs,
                    currentWeather?.sunsetTimeStampInMs,
                    System.currentTimeMillis(),
            )
        } ?: run {
            // With no background reference, the image view gets a plain color background instead
            // of a loaded image.
            backgroundImageView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.debug_blue))
        }

        if(!item.isCurrentLocation) {
           removeCurrentLocationIcon()
        }

        locationTextView.text = item.geoPosition.city
        infoTextView.text = currentWeather?.condition?.capitalize()
        // Without current weather the temperature stays empty.
        temperatureTextView.text = currentWeather?.temperature?.toString()

        val chanceOfRain = item.forecast.currentChanceOfRain

        // The chance of rain is the format argument of the weather_rain_percentage string
        // resource.
        rainPercentageTextView.text = itemView.context.getString(R.string.weather_rain_percentage, chanceOfRain)

        // adapterPosition is read inside the lambda, so the position sent is the one at click
        // time, not the one at bind time.
        itemView.setOnClickListener {
            listener.onShowOverlayRequest(
                OverlayNavigationItem.WEATHER_OVERVIEW,
                adapterPosition,
                item,
            )
        }

        // The whole card takes focus, so accessibility services read the description built below
        // as one item.
        itemView.isFocusable = true

        itemView.contentDescription = ContentDescriptionUtils.buildContentDescription(
            mutableListOf<String?>().apply {
                add(item.geoPosition.city)
                // Temperature and rain chance are added only when present, so missing values are
                // left out of the description.
                currentWeather?.let { add("${currentWeather.temperature} Grad") }
                chanceOfRain?.let { add("Regenwahrscheinlichkeit von ${chanceOfRain} %") }
                add("Taste")
                add("Doppeltippen, um Detailseite zu \u00f6ffnen")
            }
        )
    }

    private fun removeCurrentLocationIcon() {
        currentLocationIconImageView.visibility = View.GONE
        val set = ConstraintSet()
        set.clone(rootLayout)
        // Cloning copies the layout's current constraints, so only one thing changes: the location
        // text now starts where the info text starts, with no margin, since the icon is gone.
        set.connect(R.id.weather_location_text_view, ConstraintSet.START, R.id.weather_info_text_view, ConstraintSet.START, 0)
        set.applyTo(rootLayout)
    }
}
