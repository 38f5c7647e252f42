/*
 * Creates WeatherRepository instances from a WeatherApi provider. create wraps the provider in a
 * factory, and each get asks the provider for an api before constructing the repository.
 */
package de.cyvonor.swr3.content.weather;

import dagger.internal.Factory;

import de.cyvonor.swr3.content.weather.api.WeatherApi;

import javax.inject.Provider;

/**
 * Builds a new WeatherRepository on every get(); the component makes it a singleton.
 */
public final class WeatherRepository_Factory implements Factory<WeatherRepository> {
  private final Provider<WeatherApi> weatherApiProvider;

  public WeatherRepository_Factory(Provider<WeatherApi> weatherApiProvider) {
    this.weatherApiProvider = weatherApiProvider;
  }

  @Override
  public WeatherRepository get() {
    // The api is resolved at this call, not when the factory is built.
    return new WeatherRepository(weatherApiProvider.get());
  }

  public static WeatherRepository_Factory create(Provider<WeatherApi> weatherApiProvider) {
    return new WeatherRepository_Factory(weatherApiProvider);
  }
}
