/*
 * Dagger factory for TrafficApi. get() pulls the current SwrServiceProvider from its provider each
 * time it is called, and create() is the static entry point that wires that provider in.
 */
package de.cyvonor.swr3.content.traffic.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;

import javax.inject.Provider;

/**
 * Builds a new TrafficApi on every get(); the component makes it a singleton.
 */
public final class TrafficApi_Factory implements Factory<TrafficApi> {
  private final Provider<SwrServiceProvider> swrServiceProvider;

  public TrafficApi_Factory(Provider<SwrServiceProvider> swrServiceProvider) {
    this.swrServiceProvider = swrServiceProvider;
  }

  @Override
  public TrafficApi get() {
    return new TrafficApi(swrServiceProvider.get());
  }

  public static TrafficApi_Factory create(Provider<SwrServiceProvider> swrServiceProvider) {
    return new TrafficApi_Factory(swrServiceProvider);
  }
}
