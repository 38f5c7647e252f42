/*
 * Sets the injected AppRegisterStorage field of a BoardingFragment by direct assignment.
 */
package de.cyvonor.swr3.entry.boarding;

import de.cyvonor.swr3.register.AppRegisterStorage;

public final class BoardingFragment_MembersInjector {
  public static void injectAppRegisterStorage(BoardingFragment instance,
      AppRegisterStorage appRegisterStorage) {
    instance.appRegisterStorage = appRegisterStorage;
  }
}
