/*
 * Dagger factory for AppRegisterStorage: each get() takes a RegistrationStorage from its provider
 * and passes it through SwrModule.getState, which returns it unchanged, so the result is whatever
 * that provider yields.
 */
package de.cyvonor.swr3.ccc.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.impl.RegistrationStorage;

import javax.inject.Provider;

/**
 * Asks the module for the register storage, with a RegistrationStorage from its provider, on
 * every get().
 */
public final class SwrModule_GetStateFactory implements Factory<AppRegisterStorage> {
  private final SwrModule module;

  private final Provider<RegistrationStorage> storageProvider;

  public SwrModule_GetStateFactory(SwrModule module,
      Provider<RegistrationStorage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public AppRegisterStorage get() {
    // checkNotNull throws NullPointerException with this message if the provider yields null,
    // since getState passes null through unchanged.
    return Preconditions.checkNotNull(module.getState(storageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SwrModule_GetStateFactory create(SwrModule module,
      Provider<RegistrationStorage> storageProvider) {
    return new SwrModule_GetStateFactory(module, storageProvider);
  }
}
