package de.cyvonor.swr3.home;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class UserFragment_MembersInjector {
  public static void injectPlayerHandler(UserFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(UserFragment instance, DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectLikeHandler(UserFragment instance, LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectNavigationManager(UserFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectTooltipManager(UserFragment instance, TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
