/*
 * Static setters that each write one dependency straight into the matching field of a
 * PlaylistFragment. The fields must be visible from this package, and a null argument is stored as
 * it is.
 */
package de.cyvonor.swr3.playlist;

import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class PlaylistFragment_MembersInjector {
  /**
   * Each setter touches one field only, so the four can run in any order.
   */
  public static void injectPlayerHandler(PlaylistFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectLikeHandler(PlaylistFragment instance, LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectDownloadHandler(PlaylistFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectTooltipManager(PlaylistFragment instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
