package de.cyvonor.swr3.home;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class NowFragment_MembersInjector {
  public static void injectPlayerHandler(NowFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectNavigationManager(NowFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectStreamApi(NowFragment instance, StreamApi streamApi) {
    instance.streamApi = streamApi;
  }

  public static void injectDownloadHandler(NowFragment instance, DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectLikeHandler(NowFragment instance, LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectTooltipManager(NowFragment instance, TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
