/*
 * Stores a NavigationManager in an OverlayContainerFragment's navigationManager field by one
 * direct assignment.
 */
package de.cyvonor.swr3.ccc.navigation;

public final class OverlayContainerFragment_MembersInjector {
  public static void injectNavigationManager(OverlayContainerFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
