/*
 * Assigns the DataApi to a LiveShowViewModel's field, overwriting any earlier value.
 */
package de.cyvonor.swr3.player.data;

public final class LiveShowViewModel_MembersInjector {
  public static void injectDataApi(LiveShowViewModel instance, DataApi dataApi) {
    instance.dataApi = dataApi;
  }
}
