/*
 * Dagger module built with the application: getStation derives the Station from the application's
 * station name, and getState exposes the injected RegistrationStorage as AppRegisterStorage, each
 * once per component.
 */
package de.cyvonor.swr3.ccc.dagger;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.register.AppRegisterStorage;
import de.cyvonor.swr3.register.impl.RegistrationStorage;
import de.cyvonor.swr3.register.impl.Station;
import de.cyvonor.swr3.register.impl.StationName;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the station this app is built for and the registration state stored for it.
 */
@Module
public class SwrModule {
  private final TboApplication application;

  public SwrModule(TboApplication application) {
    this.application = application;
  }

  @Provides
  @Singleton
  Station getStation() {
    return new Station(StationName.from(application));
  }

  @Provides
  @Singleton
  AppRegisterStorage getState(RegistrationStorage storage) {
    // The same object is returned, only typed as the interface.
    return storage;
  }
}
