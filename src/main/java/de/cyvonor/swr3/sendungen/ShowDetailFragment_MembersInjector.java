/*
 * Static setters that assign ShowDetailFragment's three injected handlers, one per field. Each
 * only writes the given object into its field, so calling one again replaces the earlier handler.
 */
package de.cyvonor.swr3.sendungen;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.player.PlayerHandler;

public final class ShowDetailFragment_MembersInjector {
  public static void injectPlayerHandler(ShowDetailFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(ShowDetailFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectDialogHandler(ShowDetailFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
