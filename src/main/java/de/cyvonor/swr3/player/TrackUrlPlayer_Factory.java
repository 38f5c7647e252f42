/*
 * Supplies TrackUrlPlayer instances. Each get() takes an app player and a dialog handler from two
 * providers and passes them to the constructor. create() wraps the same two providers in a new
 * factory.
 */
package de.cyvonor.swr3.player;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;

import javax.inject.Provider;

/**
 * Builds a new TrackUrlPlayer on every get(); the component makes it a singleton.
 */
public final class TrackUrlPlayer_Factory implements Factory<TrackUrlPlayer> {
  private final Provider<AppPlayer> appPlayerProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  public TrackUrlPlayer_Factory(Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    this.appPlayerProvider = appPlayerProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
  }

  @Override
  public TrackUrlPlayer get() {
    // The providers are read on every call, so the values come from them at that moment rather
    // than when the factory was built.
    return new TrackUrlPlayer(appPlayerProvider.get(), dialogHandlerProvider.get());
  }

  public static TrackUrlPlayer_Factory create(Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    return new TrackUrlPlayer_Factory(appPlayerProvider, dialogHandlerProvider);
  }
}
