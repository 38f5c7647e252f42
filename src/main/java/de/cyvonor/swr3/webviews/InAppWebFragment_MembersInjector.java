/*
 * Writes the given DialogHandler straight into the fragment's dialogHandler field.
 */
package de.cyvonor.swr3.webviews;

import de.cyvonor.swr3.ccc.errors.DialogHandler;

public final class InAppWebFragment_MembersInjector {
  public static void injectDialogHandler(InAppWebFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
