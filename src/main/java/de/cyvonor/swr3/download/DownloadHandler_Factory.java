/*
 * Creates DownloadHandler instances from four providers, one per constructor argument in order:
 * context, dialog handler, navigation manager and content reload repository. create and the
 * constructor only store the providers. get resolves all four at call time and builds a handler,
 * which registers a forever observer on the stored downloads as it is constructed.
 */
package de.cyvonor.swr3.download;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.content.ContentReloadRepository;

import javax.inject.Provider;

/**
 * Builds a new DownloadHandler on every get(); the component makes it a singleton.
 */
public final class DownloadHandler_Factory implements Factory<DownloadHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<ContentReloadRepository> contentReloadRepositoryProvider;

  public DownloadHandler_Factory(Provider<Context> contextProvider,
      Provider<DialogHandler> dialogHandlerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<ContentReloadRepository> contentReloadRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.contentReloadRepositoryProvider = contentReloadRepositoryProvider;
  }

  @Override
  public DownloadHandler get() {
    // Each call builds a separate handler with its own executor, item map and database observer,
    // so two calls give two independent download states.
    return new DownloadHandler(contextProvider.get(), dialogHandlerProvider.get(), navigationManagerProvider.get(), contentReloadRepositoryProvider.get());
  }

  public static DownloadHandler_Factory create(Provider<Context> contextProvider,
      Provider<DialogHandler> dialogHandlerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<ContentReloadRepository> contentReloadRepositoryProvider) {
    return new DownloadHandler_Factory(contextProvider, dialogHandlerProvider, navigationManagerProvider, contentReloadRepositoryProvider);
  }
}
