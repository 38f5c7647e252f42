/*
 * Writes a DialogHandler straight into a ConfigurationActivity's dialogHandler field, which must
 * therefore be visible to this package.
 */
package de.cyvonor.swr3.ccc.navigation;

import de.cyvonor.swr3.ccc.errors.DialogHandler;

public final class ConfigurationActivity_MembersInjector {
  public static void injectDialogHandler(ConfigurationActivity instance,
      DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
