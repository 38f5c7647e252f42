/*
 * Supplies PlaybackReportApi to Dagger: it holds providers for AppRegisterStorage and
 * SwrServiceProvider and resolves both on each get to build a new instance. Being in the same
 * package lets it call PlaybackReportApi's package-private constructor.
 */
package de.cyvonor.swr3.download.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

public final class PlaybackReportApi_Factory implements Factory<PlaybackReportApi> {
  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  private final Provider<SwrServiceProvider> swrServiceProvider;

  public PlaybackReportApi_Factory(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    this.appRegisterStorageProvider = appRegisterStorageProvider;
    this.swrServiceProvider = swrServiceProvider;
  }

  @Override
  public PlaybackReportApi get() {
    return provideInstance(appRegisterStorageProvider, swrServiceProvider);
  }

  public static PlaybackReportApi provideInstance(
      Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    // Storage is resolved before the service provider, matching the constructor's parameter order.
    // The constructor then reads the report service from that provider once.
    return new PlaybackReportApi(appRegisterStorageProvider.get(), swrServiceProvider.get());
  }

  public static PlaybackReportApi_Factory create(
      Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider) {
    return new PlaybackReportApi_Factory(appRegisterStorageProvider, swrServiceProvider);
  }

  public static PlaybackReportApi newPlaybackReportApi(AppRegisterStorage appRegisterStorage,
      SwrServiceProvider swrServiceProvider) {
    return new PlaybackReportApi(appRegisterStorage, swrServiceProvider);
  }
}
