package de.cyvonor.swr3.home;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.content.api.ContentApi;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.StreamingPlayer;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.register.impl.RegisterDataService;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class RadioFragment_MembersInjector {
  public static void injectPlayerHandler(RadioFragment instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectStreamingPlayer(RadioFragment instance,
      StreamingPlayer streamingPlayer) {
    instance.streamingPlayer = streamingPlayer;
  }

  public static void injectStreamApi(RadioFragment instance, StreamApi streamApi) {
    instance.streamApi = streamApi;
  }

  public static void injectNavigationManager(RadioFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectDialogHandler(RadioFragment instance, DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }

  public static void injectRegisterDataService(RadioFragment instance,
      RegisterDataService registerDataService) {
    instance.registerDataService = registerDataService;
  }

  public static void injectContentApi(RadioFragment instance, ContentApi contentApi) {
    instance.contentApi = contentApi;
  }

  public static void injectDownloadHandler(RadioFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectLikeHandler(RadioFragment instance, LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectTooltipManager(RadioFragment instance, TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }
}
