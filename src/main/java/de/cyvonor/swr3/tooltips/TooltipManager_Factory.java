/*
 * Holds a provider for a Context and one for a NavigationManager. Each get() asks both providers
 * again and passes their results to TooltipManager's constructor. This factory keeps no instance
 * of its own.
 */
package de.cyvonor.swr3.tooltips;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;

import javax.inject.Provider;

/**
 * Builds a new TooltipManager on every get(); the component makes it a singleton.
 */
public final class TooltipManager_Factory implements Factory<TooltipManager> {
  private final Provider<Context> contextProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public TooltipManager_Factory(Provider<Context> contextProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    this.contextProvider = contextProvider;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public TooltipManager get() {
    // The context is fetched first and the navigation manager second, matching the constructor's
    // parameter order.
    return new TooltipManager(contextProvider.get(), navigationManagerProvider.get());
  }

  /**
   * Same as calling the constructor; the providers are stored, not called, until get().
   */
  public static TooltipManager_Factory create(Provider<Context> contextProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new TooltipManager_Factory(contextProvider, navigationManagerProvider);
  }
}
