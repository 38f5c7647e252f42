/*
 * Keeps weather forecasts for up to two stored locations and publishes them as one content block
 * through LiveData. Construction calls fetch(), which requests the first location and, if one is
 * set, the second; each reply reaches the shared callback tagged with its Location.Type. The
 * callback pairs the forecast with the location from settings and hands it to
 * onNewWeatherForecast, which fills the matching slot and rebuilds the block with first before
 * second. The values are set with setValue, so these paths must run on the main thread.
 */
package de.cyvonor.swr3.content.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.cyvonor.android.impl.TboApplication
import de.cyvonor.swr3.content.api.TypeCallback
import de.cyvonor.swr3.content.pojo.ContentBlock
import de.cyvonor.swr3.content.weather.api.WeatherApi
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast
import de.cyvonor.swr3.content.weather.model.weather.Location
import de.cyvonor.swr3.content.weather.model.weather.WeatherApiResponse
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class WeatherRepository @Inject constructor(private val weatherApi: WeatherApi) {

	/**
	 * Starts with an empty weather list block, so observers get a value before any reply arrives.
	 */
	private val _weatherContentBlock = MutableLiveData<ContentBlock?>(ContentBlock.Factory.createEmptyWeatherListBlock())
	val weatherContentBlock: LiveData<ContentBlock?> = this._weatherContentBlock

	private val _userLocationLiveData = MutableLiveData<GeoWrappedForecast>()
	val userLocationLiveData: LiveData<GeoWrappedForecast> = this._userLocationLiveData

	/**
	 * The setter copies every assignment, null included, into userLocationLiveData.
	 */
	private var currentMyLocationWeather: GeoWrappedForecast? = null
		set(value) {
			field = value
			this._userLocationLiveData.value = value
		}

	private var currentOtherLocationWeather: GeoWrappedForecast? = null

	private val weatherCallback: TypeCallback<WeatherApiResponse, Location.Type> = object : TypeCallback<WeatherApiResponse, Location.Type> {
		override fun onData(response: WeatherApiResponse, type: Location.Type) {
			// A response without data or forecast content is dropped, and the current block stays
			// as it is.
			val content = response.data?.contentEntryForecast ?: return

			val newValue: GeoWrappedForecast? = when (type) {
				// The location is read from settings when the reply arrives, not when it was
				// requested, so a change in between pairs the forecast with the newer location.
				Location.Type.MY_LOCATION -> GeoWrappedForecast(TboApplication.settingsStorage.firstWeatherLocation, content, TboApplication.settingsStorage.useCurrentLocationFirst)
				Location.Type.OTHER_LOCATION -> {
					val secondLocation = TboApplication.settingsStorage.secondWeatherLocation
					if (secondLocation == null) {
						Timber.w("Second Location = null ")
						null
					} else {
						GeoWrappedForecast(secondLocation, content, TboApplication.settingsStorage.useCurrentLocationSecond)
					}
				}
			}
			onNewWeatherForecast(newValue, type)
		}

		override fun onError(error: de.cyvonor.swr3.ccc.errors.base.Error?) {
			Timber.e("onError() %s", error.toString())
		}
	}

	// Runs after the callback is set up, since fetch() hands it to the API
	init {
		this.fetch()
	}

	/**
	 * Example: with both slots filled, a new MY_LOCATION reply replaces only the first slot, and
	 * the block is rebuilt with two entries; a null forecast changes nothing.
	 */
	private fun onNewWeatherForecast(geoForecast: GeoWrappedForecast?, type: Location.Type) {
		if (geoForecast == null) {
			return
		}

		when (type) {
			Location.Type.MY_LOCATION -> this.currentMyLocationWeather = geoForecast
			Location.Type.OTHER_LOCATION -> this.currentOtherLocationWeather = geoForecast
		}

		val pairedGeoWrappedForecasts = mutableListOf<GeoWrappedForecast>()
		this.currentMyLocationWeather?.let { pairedGeoWrappedForecasts.add(it) }
		this.currentOtherLocationWeather?.let { pairedGeoWrappedForecasts.add(it) }

		if (pairedGeoWrappedForecasts.isNotEmpty()) {
			this._weatherContentBlock.value = ContentBlock.Factory.createWeatherListBlock(pairedGeoWrappedForecasts.toList())
		}
	}

	fun fetch() {
		Timber.d(false, "fetch()")
		val firstLocation = TboApplication.settingsStorage.firstWeatherLocation
		Timber.i(false, "weather first " + firstLocation.city)
		weatherApi.requestWeatherUpdate(Location.Type.MY_LOCATION, firstLocation.lat, firstLocation.lon, weatherCallback)

		val secondLocation = TboApplication.settingsStorage.secondWeatherLocation
		secondLocation?.let {
			Timber.i(false, "weather second " + secondLocation.city)
			weatherApi.requestWeatherUpdate(Location.Type.OTHER_LOCATION, secondLocation.lat, secondLocation.lon, weatherCallback)
		} ?: run {

			// With no second location set, the old second forecast is cleared and the block is
			// rebuilt from the first forecast alone; if there is no first forecast either, the
			// previous block is kept.
			val pairedGeoWrappedForecasts = mutableListOf<GeoWrappedForecast>()
			this.currentMyLocationWeather?.let { pairedGeoWrappedForecasts.add(it) }
			this.currentOtherLocationWeather = null
			if (pairedGeoWrappedForecasts.isNotEmpty()) {
				this._weatherContentBlock.value = ContentBlock.Factory.createWeatherListBlock(pairedGeoWrappedForecasts.toList())
			}
		}
	}
}
