/*
 * Creates WeatherApi instances from a SwrServiceProvider provider. Each get resolves the provider
 * and constructs a new api, which builds its Retrofit service as it is constructed.
 */
package de.cyvonor.swr3.content.weather.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;

import javax.inject.Provider;

/**
 * Builds a new WeatherApi on every get(); the component makes it a singleton.
 */
public final class WeatherApi_Factory implements Factory<WeatherApi> {
  private final Provider<SwrServiceProvider> swrServiceProvider;

  public WeatherApi_Factory(Provider<SwrServiceProvider> swrServiceProvider) {
    this.swrServiceProvider = swrServiceProvider;
  }

  @Override
  public WeatherApi get() {
    return new WeatherApi(swrServiceProvider.get());
  }

  public static WeatherApi_Factory create(Provider<SwrServiceProvider> swrServiceProvider) {
    return new WeatherApi_Factory(swrServiceProvider);
  }
}
