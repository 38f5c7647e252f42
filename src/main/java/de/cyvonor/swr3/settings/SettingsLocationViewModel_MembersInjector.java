/*
 * Static setter that assigns SettingsLocationViewModel's injected WeatherApi field, replacing any
 * earlier value.
 */
package de.cyvonor.swr3.settings;

import de.cyvonor.swr3.content.weather.api.WeatherApi;

public final class SettingsLocationViewModel_MembersInjector {
  public static void injectWeatherApi(SettingsLocationViewModel instance, WeatherApi weatherApi) {
    instance.weatherApi = weatherApi;
  }
}
