/*
 * Static setters for DeveloperSettings' three injected fields: the registration storage, the
 * navigation manager and the dialog handler. Each assigns the given object to the matching field
 * and nothing else, so calling one again replaces the earlier value.
 */
package de.cyvonor.swr3.settings.ui;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.register.impl.RegistrationStorage;

public final class DeveloperSettings_MembersInjector {
  public static void injectRegisterStorage(DeveloperSettings instance,
      RegistrationStorage registerStorage) {
    instance.registerStorage = registerStorage;
  }

  public static void injectNavigationManager(DeveloperSettings instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectDialogHandler(DeveloperSettings instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
