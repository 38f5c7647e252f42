/*
 * Shows a three-day weather forecast for one place and keeps it in step with a LiveData stream.
 * bind registers forecastObserver and stores the click listener. Each emission fills the location
 * row and the three day cards, rebuilds the spoken description and rewires the click, while a null
 * emission puts the widget back into its placeholder state. The placeholder is also applied right
 * after inflation, so the cards show day labels and dashes before any data arrives.
 */
package de.cyvonor.swr3.widget.weather

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.cyvonor.swr3.accessibilty.ContentDescriptionUtils
import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast
import de.cyvonor.swr3.content.weather.model.weather.WeatherOfDay
import android.widget.ImageView
import android.widget.TextView

class WeatherWidget : CardView {
	private var rootLayout: ConstraintLayout? = null
	private lateinit var clickListener: WeatherSimulcastWidgetClickListener
	private lateinit var currentLocationImageView: ImageView
	private lateinit var locationNameTextView: TextView
	private lateinit var todayCardView: WeatherWidgetDayCardView
	private lateinit var tomorrowCardView: WeatherWidgetDayCardView
	private lateinit var dayAfterTomorrowCardView: WeatherWidgetDayCardView

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	/**
	 * Reads the first three entries, so callers must pass at least three. Temperatures are
	 * truncated, e.g. 18.7 becomes "18 Grad", and ContentDescriptionUtils joins the parts.
	 */
	private fun setWeatherContentDescription(weatherOfDayList: List<WeatherOfDay>, cityName: String?) {
		val contentDescription = mutableListOf<String>()
		if (cityName != null)
			contentDescription.add(context.getString(R.string.weather_in) + " " + cityName)
		contentDescription.add("Die nächsten Tage")
		contentDescription.add("Heute " + weatherOfDayList[0].weatherType.text)
		contentDescription.add("${weatherOfDayList[0].temperature.average.toInt()} Grad")
		contentDescription.add("Morgen " + weatherOfDayList[1].weatherType.text)
		contentDescription.add("${weatherOfDayList[1].temperature.average.toInt()} Grad")
		contentDescription.add("Übermorgen " + weatherOfDayList[2].weatherType.text)
		contentDescription.add("${weatherOfDayList[2].temperature.average.toInt()} Grad")
		contentDescription.add("Taste")
		contentDescription.add("Doppeltippen, um Detailseite zu öffnen")
		// Made focusable so the card itself can take focus and announce this description.
		isFocusable = true
		setContentDescription(ContentDescriptionUtils.buildContentDescription(contentDescription))
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		this.rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
		this.currentLocationImageView = findViewById<ImageView>(R.id.weather_widget_current_location_image_view)
		this.locationNameTextView = findViewById<TextView>(R.id.weather_widget_location_name_text_view)
		this.todayCardView = findViewById<WeatherWidgetDayCardView>(R.id.weather_widget_today_card_view)
		this.tomorrowCardView = findViewById<WeatherWidgetDayCardView>(R.id.weather_widget_tomorrow_card_view)
		this.dayAfterTomorrowCardView = findViewById<WeatherWidgetDayCardView>(R.id.weather_widget_day_after_tomorrow_card_view)
		setupEmptyState()
	}

	private fun setupEmptyState() {
		locationNameTextView.text = context.getString(R.string.mDash)
		todayCardView.setupEmptyState(R.string.today)
		tomorrowCardView.setupEmptyState(R.string.tomorrow)
		dayAfterTomorrowCardView.setupEmptyState(R.string.day_after_tomorrow)
	}

	private val forecastObserver = Observer<GeoWrappedForecast> { forecast ->
		if (forecast != null) {
			currentLocationImageView.isVisible = forecast.isCurrentLocation

			// A null city keeps whatever text is already shown, such as the dash placeholder.
			forecast.geoPosition.city?.let { locationNameTextView.text = it }

			// With fewer than three daily forecasts the cards and the description keep their
			// previous state.
			forecast.forecast.dailyForecasts?.forecastList?.takeIf { it.size >= 3 }?.let {
				todayCardView.bind(it[0])
				tomorrowCardView.bind(it[1])
				dayAfterTomorrowCardView.bind(it[2])

				setWeatherContentDescription(it, forecast.geoPosition.city)
			}

			// clickListener is read only when a click happens, so bind may assign it after observe
			// has started delivering.
			setOnClickListener { clickListener.onForecastClicked(forecast) }
		} else setupEmptyState()
	}


	fun bind(lifecycleOwner: LifecycleOwner, forecast: LiveData<GeoWrappedForecast>, clickListener: WeatherSimulcastWidgetClickListener) {
		forecast.observe(lifecycleOwner, forecastObserver)
		this.clickListener = clickListener
	}
}
