/*
 * Dagger factory for the player interface; each get() calls PlayerModule.getPlayer afresh, so one
 * shared WrappedPlayer depends on the component's singleton scoping.
 */
package de.cyvonor.swr3.ccc.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;

import javax.inject.Provider;

/**
 * Asks the module for the player interface, with the context and exo player from their
 * providers, on every get().
 */
public final class PlayerModule_GetPlayerFactory implements Factory<AppPlayer> {
  private final PlayerModule module;

  private final Provider<Context> contextProvider;

  /**
   * Fully qualified because the imported AppPlayer is the interface; this one is the exo player
   * that the module wraps.
   */
  private final Provider<de.cyvonor.swr3.player.exo.AppPlayer> playerProvider;

  public PlayerModule_GetPlayerFactory(PlayerModule module, Provider<Context> contextProvider,
      Provider<de.cyvonor.swr3.player.exo.AppPlayer> playerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
  }

  @Override
  public AppPlayer get() {
    // A null from the module throws NullPointerException with this message instead of entering the
    // graph; getPlayer always returns a new WrappedPlayer, so it does not trip.
    return Preconditions.checkNotNull(module.getPlayer(contextProvider.get(), playerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PlayerModule_GetPlayerFactory create(PlayerModule module,
      Provider<Context> contextProvider,
      Provider<de.cyvonor.swr3.player.exo.AppPlayer> playerProvider) {
    return new PlayerModule_GetPlayerFactory(module, contextProvider, playerProvider);
  }
}
