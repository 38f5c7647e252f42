/*
 * Lets Dagger obtain a RegistrationStorage from three providers. The constructor only keeps the
 * providers for a Context, the Station and a WeakRegistry. get() reads all three and passes them
 * to the RegistrationStorage constructor in that order, and create() is the static way to build
 * the factory.
 */
package de.cyvonor.swr3.register.impl;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.dagger.WeakRegistry;

import javax.inject.Provider;

/**
 * Builds a new RegistrationStorage on every get(); the component makes it a singleton.
 */
public final class RegistrationStorage_Factory implements Factory<RegistrationStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<Station> stationProvider;

  private final Provider<WeakRegistry> weakRegistryProvider;

  public RegistrationStorage_Factory(Provider<Context> contextProvider,
      Provider<Station> stationProvider,
      Provider<WeakRegistry> weakRegistryProvider) {
    this.contextProvider = contextProvider;
    this.stationProvider = stationProvider;
    this.weakRegistryProvider = weakRegistryProvider;
  }

  @Override
  public RegistrationStorage get() {
    // The providers are read at each call, not when the factory is built, so their values need to
    // exist only by the first get().
    return new RegistrationStorage(contextProvider.get(), stationProvider.get(), weakRegistryProvider.get());
  }

  public static RegistrationStorage_Factory create(Provider<Context> contextProvider,
      Provider<Station> stationProvider,
      Provider<WeakRegistry> weakRegistryProvider) {
    return new RegistrationStorage_Factory(contextProvider, stationProvider, weakRegistryProvider);
  }
}
