/*
 * Writes a WeatherRepository into the view model's lateinit weatherRepository field, which the
 * view model reads for its data and fetches.
 */
package de.cyvonor.swr3.content.weather;

public final class WeatherOverviewViewModel_MembersInjector {
  public static void injectWeatherRepository(WeatherOverviewViewModel instance,
      WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }
}
