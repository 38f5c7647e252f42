/*
 * Dagger factory for NewsWidgetApi. It keeps providers for both constructor arguments and resolves
 * them only when get is called, so each call reads whatever the providers supply at that moment.
 */
package de.cyvonor.swr3.content.newswidget.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

/**
 * Builds a new NewsWidgetApi on every get(); the component makes it a singleton.
 */
public final class NewsWidgetApi_Factory implements Factory<NewsWidgetApi> {
  private final Provider<SwrServiceProvider> swrServiceProvider;

  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  public NewsWidgetApi_Factory(Provider<SwrServiceProvider> swrServiceProvider,
      Provider<AppRegisterStorage> appRegisterStorageProvider) {
    this.swrServiceProvider = swrServiceProvider;
    this.appRegisterStorageProvider = appRegisterStorageProvider;
  }

  @Override
  public NewsWidgetApi get() {
    // Both providers are asked on every get, in constructor argument order.
    return new NewsWidgetApi(swrServiceProvider.get(), appRegisterStorageProvider.get());
  }

  public static NewsWidgetApi_Factory create(Provider<SwrServiceProvider> swrServiceProvider,
      Provider<AppRegisterStorage> appRegisterStorageProvider) {
    // create does the same as calling the constructor with these providers.
    return new NewsWidgetApi_Factory(swrServiceProvider, appRegisterStorageProvider);
  }
}
