package de.cyvonor.swr3.ccc.navigation;

import dagger.internal.Factory;

/**
 * Builds a new NavigationManager on every get(); the component makes it a singleton.
 */
public final class NavigationManager_Factory implements Factory<NavigationManager> {
  /**
   * The factory holds no state, so every caller of create() shares this one instance.
   */
  private static final NavigationManager_Factory INSTANCE = new NavigationManager_Factory();

  @Override
  public NavigationManager get() {
    return new NavigationManager();
  }

  public static NavigationManager_Factory create() {
    return INSTANCE;
  }
}
