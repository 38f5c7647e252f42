/*
 * Static setters for SettingsAccountDetailFragment's three injected fields: the app register
 * storage, the navigation manager and the register data service. Each only assigns its argument,
 * so calling a setter again replaces the earlier value and leaves the other fields untouched.
 */
package de.cyvonor.swr3.settings.ui;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.impl.RegisterDataService;

public final class SettingsAccountDetailFragment_MembersInjector {
  public static void injectAppRegisterStorage(SettingsAccountDetailFragment instance,
      AppRegisterStorage appRegisterStorage) {
    instance.appRegisterStorage = appRegisterStorage;
  }

  public static void injectNavigationManager(SettingsAccountDetailFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectRegisterDataService(SettingsAccountDetailFragment instance,
      RegisterDataService registerDataService) {
    instance.registerDataService = registerDataService;
  }
}
