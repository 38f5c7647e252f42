/*
 * Sets the two injected fields of an AccountWebFragment. Those fields must be visible to this
 * package for the direct assignments to compile.
 */
package de.cyvonor.swr3.account;

import de.cyvonor.swr3.register.AppRegisterStorage;

public final class AccountWebFragment_MembersInjector {
  public static void injectRegisterStorage(AccountWebFragment instance,
      AppRegisterStorage registerStorage) {
    instance.registerStorage = registerStorage;
  }

  public static void injectArdAccountHandler(AccountWebFragment instance,
      ARDAccountHandler ardAccountHandler) {
    instance.ardAccountHandler = ardAccountHandler;
  }
}
