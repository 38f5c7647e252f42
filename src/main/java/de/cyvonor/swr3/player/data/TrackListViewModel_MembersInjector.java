/*
 * Static setters that put a StreamApi and a DataApi onto a TrackListViewModel's fields; they touch
 * different fields, so their order does not matter.
 */
package de.cyvonor.swr3.player.data;

import de.cyvonor.swr3.player.meta.stream.StreamApi;

public final class TrackListViewModel_MembersInjector {
  public static void injectStreamApi(TrackListViewModel instance, StreamApi streamApi) {
    instance.streamApi = streamApi;
  }

  public static void injectDataApi(TrackListViewModel instance, DataApi dataApi) {
    instance.dataApi = dataApi;
  }
}
