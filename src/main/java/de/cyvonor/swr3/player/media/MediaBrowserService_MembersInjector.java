/*
 * Static setters that fill a MediaBrowserService's stream API, content repository and content
 * reload repository fields; calling one of them twice keeps only the last value.
 */
package de.cyvonor.swr3.player.media;

import de.cyvonor.swr3.content.ContentReloadRepository;
import de.cyvonor.swr3.content.ContentRepository;
import de.cyvonor.swr3.player.meta.stream.StreamApi;

public final class MediaBrowserService_MembersInjector {
  public static void injectStreamApi(MediaBrowserService instance, StreamApi streamApi) {
    instance.streamApi = streamApi;
  }

  public static void injectContentRepository(MediaBrowserService instance,
      ContentRepository contentRepository) {
    instance.contentRepository = contentRepository;
  }

  public static void injectContentReloadRepository(MediaBrowserService instance,
      ContentReloadRepository contentReloadRepository) {
    instance.contentReloadRepository = contentReloadRepository;
  }
}
