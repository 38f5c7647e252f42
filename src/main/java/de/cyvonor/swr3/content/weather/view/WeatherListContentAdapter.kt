package de.cyvonor.swr3.content.weather.view

import de.cyvonor.swr3.app_implementation.common.R
import de.cyvonor.swr3.content.mockui.ContentItem
import de.cyvonor.swr3.content.mockui.SubContentDiff
import de.cyvonor.swr3.content.structure.BaseAdapter
import de.cyvonor.swr3.content.weather.model.weather.GeoWrappedForecast

/**
 * The weather module: a card per saved location; a tap opens the weather overview on it.
 */
class WeatherListContentAdapter : BaseAdapter<GeoWrappedForecast>(
    SubContentDiff(),
    listOf(ContentItem<GeoWrappedForecast>(GeoWrappedForecast::class.java, R.layout.item_subcontent_weather) { WeatherViewHolder(it) })
)
