/*
 * Stores a NavigationManager in a ContentOverviewFragment's navigationManager field by a single
 * direct assignment.
 */
package de.cyvonor.swr3.ccc.navigation;

public final class ContentOverviewFragment_MembersInjector {
  public static void injectNavigationManager(ContentOverviewFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
