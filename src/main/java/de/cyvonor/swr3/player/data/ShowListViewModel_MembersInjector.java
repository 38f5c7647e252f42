/*
 * Assigns the DataApi to a ShowListViewModel's field, overwriting any earlier value.
 */
package de.cyvonor.swr3.player.data;

public final class ShowListViewModel_MembersInjector {
  public static void injectDataApi(ShowListViewModel instance, DataApi dataApi) {
    instance.dataApi = dataApi;
  }
}
