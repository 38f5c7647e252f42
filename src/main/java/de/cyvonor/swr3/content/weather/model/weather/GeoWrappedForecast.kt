package de.cyvonor.swr3.content.weather.model.weather

import de.cyvonor.swr3.content.SubContentType
import de.cyvonor.swr3.content.pojo.SubContent
import de.cyvonor.swr3.content.weather.model.geo.GeoPosition

/**
 * A forecast with the place it is for; isCurrentLocation marks the device's own location.
 */
class GeoWrappedForecast(
    val geoPosition: GeoPosition,
    val forecast: ContentEntryForecast,
    val isCurrentLocation: Boolean
) : SubContent(SubContentType.WEATHER)
