/*
 * Static setters that hand each of the newscast fragment's five handler dependencies to its
 * matching field, one method per field. They only assign, so a field stays unset until its method
 * runs, and a later call replaces what an earlier one set.
 */
package de.cyvonor.swr3.newscast;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class NewscastFragment_MembersInjector {
  /**
   * Nothing here checks for null, so a null argument is stored as it is.
   */
  public static void injectPlayerHandler(NewscastFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectLikeHandler(NewscastFragment instance, LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectDownloadHandler(NewscastFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectTooltipManager(NewscastFragment instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }

  public static void injectDialogHandler(NewscastFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }
}
