/*
 * Writes a NavigationManager straight into the weather container fragment's navigationManager
 * field, which stays unset until this runs.
 */
package de.cyvonor.swr3.content.weather.view;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;

public final class WeatherOverviewContainerFragment_MembersInjector {
  public static void injectNavigationManager(WeatherOverviewContainerFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
