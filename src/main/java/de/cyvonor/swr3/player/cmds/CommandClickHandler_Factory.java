/*
 * Supplies CommandClickHandler instances from three providers: the context, the navigation manager
 * and the track repository. get() reads each provider once per call and passes the values to the
 * constructor in that order. create() only wraps the given providers in a new factory.
 */
package de.cyvonor.swr3.player.cmds;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.tracks.TrackRepository;

import javax.inject.Provider;

/**
 * Builds a new CommandClickHandler on every get(); the component makes it a singleton.
 */
public final class CommandClickHandler_Factory implements Factory<CommandClickHandler> {
  /**
   * The providers are stored rather than resolved here, so nothing is pulled from them until get()
   * runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  public CommandClickHandler_Factory(Provider<Context> contextProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<TrackRepository> trackRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
  }

  @Override
  public CommandClickHandler get() {
    // The order matches the constructor: context, navigation manager, track repository.
    return new CommandClickHandler(contextProvider.get(), navigationManagerProvider.get(), trackRepositoryProvider.get());
  }

  public static CommandClickHandler_Factory create(Provider<Context> contextProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<TrackRepository> trackRepositoryProvider) {
    return new CommandClickHandler_Factory(contextProvider, navigationManagerProvider, trackRepositoryProvider);
  }
}
