/*
 * Supplies UrlPlayer instances. Each get() reads the app player and dialog handler providers and
 * passes their values to the constructor. create() builds a factory from the same two providers.
 */
package de.cyvonor.swr3.player;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;

import javax.inject.Provider;

/**
 * Builds a new UrlPlayer on every get(); the component makes it a singleton.
 */
public final class UrlPlayer_Factory implements Factory<UrlPlayer> {
  private final Provider<AppPlayer> appPlayerProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  public UrlPlayer_Factory(Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    this.appPlayerProvider = appPlayerProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
  }

  @Override
  public UrlPlayer get() {
    // The argument order follows UrlPlayer's constructor: app player first, then dialog handler.
    return new UrlPlayer(appPlayerProvider.get(), dialogHandlerProvider.get());
  }

  public static UrlPlayer_Factory create(Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    return new UrlPlayer_Factory(appPlayerProvider, dialogHandlerProvider);
  }
}
