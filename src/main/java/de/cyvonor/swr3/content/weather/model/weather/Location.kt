/*
 * Tags weather replies as belonging to the first or second stored location.
 */
package de.cyvonor.swr3.content.weather.model.weather

interface Location {
	enum class Type {
		MY_LOCATION,
		OTHER_LOCATION;
	}
}
