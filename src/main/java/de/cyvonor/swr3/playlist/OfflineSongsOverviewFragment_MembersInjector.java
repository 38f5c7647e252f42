/*
 * Static setters that each write one dependency straight into the matching field of an
 * OfflineSongsOverviewFragment. They write to the field directly, so the fields must be visible
 * from this package.
 */
package de.cyvonor.swr3.playlist;

import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class OfflineSongsOverviewFragment_MembersInjector {
  /**
   * Stores the argument as it is; nothing is checked, and a null is stored too.
   */
  public static void injectPlayerHandler(OfflineSongsOverviewFragment instance,
      PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(OfflineSongsOverviewFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectLikeHandler(OfflineSongsOverviewFragment instance,
      LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectTooltipManager(OfflineSongsOverviewFragment instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
