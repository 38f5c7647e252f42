/*
 * Dagger Factory that builds RegisterDataService from five Providers, one per constructor
 * argument. The instance constructor only keeps the Providers, and get() resolves them. The static
 * helpers let callers build an instance either from Providers or from ready-made dependencies.
 */
package de.cyvonor.swr3.register.impl;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.content.ContentRepository;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

public final class RegisterDataService_Factory implements Factory<RegisterDataService> {
  private final Provider<Context> contextProvider;

  private final Provider<AppRegisterStorage> registerStorageProvider;

  private final Provider<SwrServiceProvider> providerProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<StreamApi> streamApiProvider;

  /**
   * Only stores the Providers; no dependency is requested until get() runs, so building the
   * factory has no side effects.
   */
  public RegisterDataService_Factory(Provider<Context> contextProvider,
      Provider<AppRegisterStorage> registerStorageProvider,
      Provider<SwrServiceProvider> providerProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<StreamApi> streamApiProvider) {
    this.contextProvider = contextProvider;
    this.registerStorageProvider = registerStorageProvider;
    this.providerProvider = providerProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.streamApiProvider = streamApiProvider;
  }

  @Override
  public RegisterDataService get() {
    // Each call resolves every Provider again and returns a new RegisterDataService; this factory
    // itself keeps no instance between calls.
    return provideInstance(contextProvider, registerStorageProvider, providerProvider, contentRepositoryProvider, streamApiProvider);
  }

  public static RegisterDataService provideInstance(
      Provider<Context> contextProvider,
      Provider<AppRegisterStorage> registerStorageProvider,
      Provider<SwrServiceProvider> providerProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<StreamApi> streamApiProvider) {
    // Providers are read in the same order as the RegisterDataService constructor parameters, so a
    // reordered constructor must be matched here.
    return new RegisterDataService(contextProvider.get(), registerStorageProvider.get(), providerProvider.get(), contentRepositoryProvider.get(), streamApiProvider.get());
  }

  /**
   * Static entry point that wraps the given Providers in a new factory without resolving them.
   */
  public static RegisterDataService_Factory create(Provider<Context> contextProvider,
      Provider<AppRegisterStorage> registerStorageProvider,
      Provider<SwrServiceProvider> providerProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<StreamApi> streamApiProvider) {
    return new RegisterDataService_Factory(contextProvider, registerStorageProvider, providerProvider, contentRepositoryProvider, streamApiProvider);
  }

  /**
   * Skips Providers completely and passes the given objects straight into the constructor.
   */
  public static RegisterDataService newRegisterDataService(Context context,
      AppRegisterStorage registerStorage, SwrServiceProvider provider,
      ContentRepository contentRepository, StreamApi streamApi) {
    return new RegisterDataService(context, registerStorage, provider, contentRepository, streamApi);
  }
}
