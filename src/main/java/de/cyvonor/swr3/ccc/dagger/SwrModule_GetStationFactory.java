package de.cyvonor.swr3.ccc.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.cyvonor.swr3.register.impl.Station;

/**
 * Asks the module for the station on every get(); the component makes it a singleton.
 */
public final class SwrModule_GetStationFactory implements Factory<Station> {
  private final SwrModule module;

  public SwrModule_GetStationFactory(SwrModule module) {
    this.module = module;
  }

  @Override
  public Station get() {
    // Each get() builds a new Station and reads the name again; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.getStation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SwrModule_GetStationFactory create(SwrModule module) {
    return new SwrModule_GetStationFactory(module);
  }
}
