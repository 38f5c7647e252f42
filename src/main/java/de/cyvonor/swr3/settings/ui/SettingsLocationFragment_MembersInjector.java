/*
 * Writes the given DialogHandler straight into the fragment's public dialogHandler field.
 */
package de.cyvonor.swr3.settings.ui;

import de.cyvonor.swr3.ccc.errors.DialogHandler;

public final class SettingsLocationFragment_MembersInjector {
  public static void injectDialogHandler(SettingsLocationFragment instance,
      DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
