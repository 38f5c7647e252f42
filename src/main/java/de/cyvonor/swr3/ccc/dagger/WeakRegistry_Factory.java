package de.cyvonor.swr3.ccc.dagger;

import dagger.internal.Factory;

/**
 * Builds a new WeakRegistry on every get(); the component makes it a singleton.
 */
public final class WeakRegistry_Factory implements Factory<WeakRegistry> {
  /**
   * Stateless, so one factory instance is shared; the WeakRegistry it builds is not.
   */
  private static final WeakRegistry_Factory INSTANCE = new WeakRegistry_Factory();

  @Override
  public WeakRegistry get() {
    return new WeakRegistry();
  }

  public static WeakRegistry_Factory create() {
    return INSTANCE;
  }
}
