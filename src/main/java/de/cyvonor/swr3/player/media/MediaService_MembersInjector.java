/*
 * Static setters that fill four fields of a MediaService: the player interface, the player
 * handler, the stream API and the content repository.
 */
package de.cyvonor.swr3.player.media;

import de.cyvonor.swr3.content.ContentRepository;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.meta.stream.StreamApi;

public final class MediaService_MembersInjector {
  /**
   * The fully qualified type picks the interface and not the engine class of the same simple name
   * in the exo package.
   */
  public static void injectAppPlayer(MediaService instance,
      de.cyvonor.swr3.interfaces.player.variants.AppPlayer appPlayer) {
    instance.appPlayer = appPlayer;
  }

  public static void injectPlayerHandler(MediaService instance, PlayerHandler playerHandler) {
    instance.playerHandler = playerHandler;
  }

  public static void injectStreamApi(MediaService instance, StreamApi streamApi) {
    instance.streamApi = streamApi;
  }

  public static void injectContentRepository(MediaService instance,
      ContentRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }
}
