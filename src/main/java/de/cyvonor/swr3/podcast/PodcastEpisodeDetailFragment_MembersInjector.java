/*
 * Static setters that each write one dependency straight into the matching field of a
 * PodcastEpisodeDetailFragment: the player and download handlers, the dialog handler and the
 * navigation manager. The fields must be visible from this package, and a null argument is stored
 * as it is.
 */
package de.cyvonor.swr3.podcast;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.player.PlayerHandler;

public final class PodcastEpisodeDetailFragment_MembersInjector {
  public static void injectPlayerHandler(PodcastEpisodeDetailFragment instance,
      PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(PodcastEpisodeDetailFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }

  public static void injectDialogHandler(PodcastEpisodeDetailFragment instance,
      DialogHandler dialogHandler) {
    instance.dialogHandler = dialogHandler;
  }

  /**
   * Like the others, it touches one field only, so the order of the four calls does not matter.
   */
  public static void injectNavigationManager(PodcastEpisodeDetailFragment instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
