/*
 * Static setters that assign each of the maxi player fragment's six injected fields, one method
 * per field. They only write the field, so a lateinit field stays unset until its method has run,
 * and the fragment throws if it reads such a field earlier.
 */
package de.cyvonor.swr3.player;

import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.player.cmds.CommandClickHandler;
import de.cyvonor.swr3.tooltips.TooltipManager;

public final class MaxiPlayerFragment_MembersInjector {
  public static void injectPlayerHandler(MaxiPlayerFragment instance, PlayerHandler playerHandler) {
    // Any handler set earlier is replaced, and nothing here checks for null.
    instance.playerHandler = playerHandler;
  }

  public static void injectLikeHandler(MaxiPlayerFragment instance, LikeHandler likeHandler) {
    instance.likeHandler = likeHandler;
  }

  public static void injectCommandClickHandler(MaxiPlayerFragment instance,
      CommandClickHandler commandClickHandler) {
    instance.commandClickHandler = commandClickHandler;
  }

  public static void injectDownloadHandler(MaxiPlayerFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectTooltipManager(MaxiPlayerFragment instance,
      TooltipManager tooltipManager) {
    instance.tooltipManager = tooltipManager;
  }

  public static void injectNavigationManager(MaxiPlayerFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
