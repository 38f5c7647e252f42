/*
 * Dagger factory that takes a RetrofitService from its provider at each get() and passes it to
 * SwrServiceProvider's package-private constructor, which the shared package makes reachable.
 */
package de.cyvonor.swr3.ccc.api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SwrServiceProvider on every get(); the component makes it a singleton.
 */
public final class SwrServiceProvider_Factory implements Factory<SwrServiceProvider> {
  private final Provider<RetrofitService> retrofitServiceProvider;

  public SwrServiceProvider_Factory(Provider<RetrofitService> retrofitServiceProvider) {
    this.retrofitServiceProvider = retrofitServiceProvider;
  }

  @Override
  public SwrServiceProvider get() {
    return new SwrServiceProvider(retrofitServiceProvider.get());
  }

  /**
   * Each call wraps the given provider in a new factory; no instance is cached here.
   */
  public static SwrServiceProvider_Factory create(Provider<RetrofitService> retrofitServiceProvider) {
    return new SwrServiceProvider_Factory(retrofitServiceProvider);
  }
}
