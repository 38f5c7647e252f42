/*
 * Static setters that each write one dependency straight into the matching field of a
 * PodcastDetailFragment, storing the argument as it is.
 */
package de.cyvonor.swr3.podcast;

import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.player.PlayerHandler;

public final class PodcastDetailFragment_MembersInjector {
  public static void injectPlayerHandler(PodcastDetailFragment instance,
      PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectDownloadHandler(PodcastDetailFragment instance,
      DownloadHandler downloadHandler) {
    instance.downloadHandler = downloadHandler;
  }
}
