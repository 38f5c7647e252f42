/*
 * Static setters that each write one dependency straight into the matching field of a
 * UserPodcastOverviewFragment. The fields must be visible from this package, and each argument,
 * null included, is stored as it is.
 */
package de.cyvonor.swr3.podcast;

import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class UserPodcastOverviewFragment_MembersInjector {
  public static void injectPlayerHandler(UserPodcastOverviewFragment instance,
      PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(UserPodcastOverviewFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectLikeHandler(UserPodcastOverviewFragment instance,
      LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectTooltipManager(UserPodcastOverviewFragment instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
