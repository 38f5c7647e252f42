/*
 * Sets the two injected fields of an EntryActivity. Each method assigns one field directly, so
 * these fields must stay visible to this package.
 */
package de.cyvonor.swr3.entry;

import de.cyvonor.swr3.register.impl.RegisterDataService;
import de.cyvonor.swr3.register.impl.RegistrationStorage;

public final class EntryActivity_MembersInjector {
  public static void injectRegisterDataService(EntryActivity instance,
      RegisterDataService registerDataService) {
    instance.registerDataService = registerDataService;
  }

  public static void injectAppRegisterStorage(EntryActivity instance,
      RegistrationStorage appRegisterStorage) {
    instance.appRegisterStorage = appRegisterStorage;
  }
}
