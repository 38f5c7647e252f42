/*
 * Static factory that builds a new DataApi from the two dependencies on every call, with no
 * caching.
 */
package de.cyvonor.swr3.player.data;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

public final class DataApi_Factory {
  public static DataApi newDataApi(AppRegisterStorage appRegisterStorage,
      SwrServiceProvider swrServiceProvider) {
    return new DataApi(appRegisterStorage, swrServiceProvider);
  }
}
