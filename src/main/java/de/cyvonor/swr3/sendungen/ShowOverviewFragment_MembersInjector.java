/*
 * Static setters that assign ShowOverviewFragment's injected player and download handlers; each
 * only writes its argument into the field, replacing any earlier value.
 */
package de.cyvonor.swr3.sendungen;

import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.player.PlayerHandler;

public final class ShowOverviewFragment_MembersInjector {
  public static void injectPlayerHandler(ShowOverviewFragment instance,
      PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(ShowOverviewFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }
}
