/*
 * Creates LikeApi instances from an AppRegisterStorage provider and a SwrServiceProvider provider,
 * resolving both on each get in the constructor's order. Each new LikeApi builds its own service
 * and holds its own refresh callback. A callback registered on one instance therefore gets no
 * answers from requests made through another.
 */
package de.cyvonor.swr3.download.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

/**
 * Builds a new LikeApi on every get(); the component makes it a singleton.
 */
public final class LikeApi_Factory implements Factory<LikeApi> {
  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  private final Provider<SwrServiceProvider> swrServiceProvider;

  public LikeApi_Factory(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    this.appRegisterStorageProvider = appRegisterStorageProvider;
    this.swrServiceProvider = swrServiceProvider;
  }

  @Override
  public LikeApi get() {
    return new LikeApi(appRegisterStorageProvider.get(), swrServiceProvider.get());
  }

  public static LikeApi_Factory create(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    return new LikeApi_Factory(appRegisterStorageProvider, swrServiceProvider);
  }
}
