package de.cyvonor.swr3.player.exo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AppPlayer on every get(); the component makes it a singleton.
 */
public final class AppPlayer_Factory implements Factory<AppPlayer> {
  private final Provider<Context> contextProvider;

  public AppPlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPlayer get() {
    // The context is resolved on each get(), at the time a player is built.
    return new AppPlayer(contextProvider.get());
  }

  /**
   * Only stores the provider; no player is built until get() is called.
   */
  public static AppPlayer_Factory create(Provider<Context> contextProvider) {
    return new AppPlayer_Factory(contextProvider);
  }
}
