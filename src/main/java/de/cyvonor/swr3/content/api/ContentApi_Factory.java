/*
 * Holds providers for AppRegisterStorage and SwrServiceProvider. On each get() it resolves both
 * and passes them to the ContentApi constructor in that order; create() only wraps the providers
 * in a new factory.
 */
package de.cyvonor.swr3.content.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

/**
 * Builds a new ContentApi on every get(); the component makes it a singleton.
 */
public final class ContentApi_Factory implements Factory<ContentApi> {
  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  private final Provider<SwrServiceProvider> swrServiceProvider;

  public ContentApi_Factory(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    this.appRegisterStorageProvider = appRegisterStorageProvider;
    this.swrServiceProvider = swrServiceProvider;
  }

  @Override
  public ContentApi get() {
    // Both providers are asked again on every call, so any caching rests with them.
    return new ContentApi(appRegisterStorageProvider.get(), swrServiceProvider.get());
  }

  public static ContentApi_Factory create(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    return new ContentApi_Factory(appRegisterStorageProvider, swrServiceProvider);
  }
}
