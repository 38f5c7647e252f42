/*
 * Dagger factory for StreamApi. It stores providers for three dependencies, and get() passes the
 * register storage and the service provider to the constructor before setting the dialog handler
 * field.
 */
package de.cyvonor.swr3.player.meta.stream;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

/**
 * Builds a new StreamApi on every get() and sets its injected fields; the component makes it a
 * singleton.
 */
public final class StreamApi_Factory implements Factory<StreamApi> {
  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  private final Provider<SwrServiceProvider> swrServiceProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  public StreamApi_Factory(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    this.appRegisterStorageProvider = appRegisterStorageProvider;
    this.swrServiceProvider = swrServiceProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
  }

  @Override
  public StreamApi get() {
    // Each get() asks every provider again, so the providers' own scoping decides whether
    // dependencies are shared.
    StreamApi instance = new StreamApi(appRegisterStorageProvider.get(), swrServiceProvider.get());
    // The dialog handler is set after construction, so it is still null while the StreamApi
    // constructor runs.
    instance.dialogHandler = dialogHandlerProvider.get();
    return instance;
  }

  /**
   * create() only wraps the constructor; no provider is called until get().
   */
  public static StreamApi_Factory create(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<SwrServiceProvider> swrServiceProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    return new StreamApi_Factory(appRegisterStorageProvider, swrServiceProvider, dialogHandlerProvider);
  }
}
