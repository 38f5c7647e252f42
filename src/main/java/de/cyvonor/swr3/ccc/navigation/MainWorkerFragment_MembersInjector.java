/*
 * Fills the playerHandler and downloadHandler fields of a MainWorkerFragment, one static setter
 * per field; each plain assignment overwrites whatever that field held.
 */
package de.cyvonor.swr3.ccc.navigation;

import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.player.PlayerHandler;

public final class MainWorkerFragment_MembersInjector {
  public static void injectPlayerHandler(MainWorkerFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(MainWorkerFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }
}
