/*
 * Shows one weather location as a tab. from inflates view_weather_tab, onFinishInflate caches the
 * title, icon and root layout, and bind and updateColor then write to those cached views. The
 * fields are lateinit, so bind and updateColor throw if they run before inflation has finished.
 * bind sets the city title and a spoken description, and updateColor switches between selected and
 * unselected colors.
 */
package de.cyvonor.swr3.content.weather.view.tabbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast

class WeatherTabView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    private lateinit var titleTextView: AppCompatTextView
    private lateinit var currentLocationIconImageView: AppCompatImageView
    private lateinit var rootLayout: ConstraintLayout

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): WeatherTabView  {
            // The cast holds only when the layout's root element is a WeatherTabView; attachToRoot
            // is false, so the caller must add the view itself.
            return LayoutInflater.from(parent.context).inflate(R.layout.view_weather_tab, parent, false) as WeatherTabView
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        rootLayout = findViewById(R.id.weather_tab_root_layout)
        titleTextView = findViewById(R.id.tab_view_title_text_view)
        currentLocationIconImageView = findViewById(R.id.weather_tab_icon)
    }

    fun bind(geoWrappedForecast: GeoWrappedForecast) {
        if(!geoWrappedForecast.isCurrentLocation) {
            removeCurrentLocationIcon()
        }

        titleTextView.text = geoWrappedForecast.geoPosition.city

        // The content description is set only when the city is known; otherwise any earlier
        // description stays.
        geoWrappedForecast.geoPosition.city?.let { cityName ->
            contentDescription = ContentDescriptionUtils.buildContentDescription(
                mutableListOf<String>().apply {
                    add(cityName)
                    add("Taste")
                    add("Doppeltippen, um zu \u00f6ffnen")
                }
            )
        }
    }

    fun updateColor(isSelected: Boolean) {
        // Selected gives a white card with a black title and icon; unselected gives a transparent
        // card with a white title and icon, and the icon is tinted through a color filter.
        setCardBackgroundColor(ContextCompat.getColor(context, if(isSelected) R.color.white_500 else android.R.color.transparent))

        val color = ContextCompat.getColor(context, if(isSelected) R.color.black_500 else R.color.white_500)

        titleTextView.setTextColor(color)
        currentLocationIconImageView.setColorFilter(color)
    }

    private fun removeCurrentLocationIcon() {
        currentLocationIconImageView.visibility = View.GONE
        val set = ConstraintSet()
        set.clone(rootLayout)
        // Cloning keeps all other constraints; the title's start is tied to the root layout's
        // start with no margin, in place of the hidden icon.
        set.connect(R.id.tab_view_title_text_view, ConstraintSet.START, R.id.weather_tab_root_layout, ConstraintSet.START, 0)
        set.applyTo(rootLayout)
    }
}
