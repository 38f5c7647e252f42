package de.cyvonor.swr3.ccc.dagger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance per component, handed to RegistrationStorage and held by GlobalAppRegistry.
 */
@Singleton
public class WeakRegistry {
  /**
   * The empty injectable constructor lets Dagger build it without any provider method.
   */
  @Inject
  public WeakRegistry() {
  }
}
