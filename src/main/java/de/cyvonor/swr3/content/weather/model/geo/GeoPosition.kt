package de.cyvonor.swr3.content.weather.model.geo

/**
 * A place for the weather: its name and coordinates. Stored in the settings as JSON.
 */
data class GeoPosition(
    var city: String? = null,
    var area: String? = null,
    var country: String? = null,
    var countryCode: String? = null,
    var lat: Double = 0.0,
    var lon: Double = 0.0
)
