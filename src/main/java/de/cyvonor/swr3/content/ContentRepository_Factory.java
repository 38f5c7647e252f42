/*
 * Keeps providers for ContentApi, StreamApi and PlayerHandler, resolves all three each time get()
 * runs, and passes them to ContentRepository.
 */
package de.cyvonor.swr3.content;

import dagger.internal.Factory;

import de.cyvonor.swr3.content.api.ContentApi;
import de.cyvonor.swr3.player.PlayerHandler;
import de.cyvonor.swr3.player.meta.stream.StreamApi;

import javax.inject.Provider;

/**
 * Builds a new ContentRepository on every get(); the component makes it a singleton.
 */
public final class ContentRepository_Factory implements Factory<ContentRepository> {
  private final Provider<ContentApi> contentApiProvider;

  private final Provider<StreamApi> streamApiProvider;

  private final Provider<PlayerHandler> playerHandlerProvider;

  public ContentRepository_Factory(Provider<ContentApi> contentApiProvider,
      Provider<StreamApi> streamApiProvider,
      Provider<PlayerHandler> playerHandlerProvider) {
    this.contentApiProvider = contentApiProvider;
    this.streamApiProvider = streamApiProvider;
    this.playerHandlerProvider = playerHandlerProvider;
  }

  @Override
  public ContentRepository get() {
    // The argument order must match the ContentRepository constructor: content API, stream API,
    // player handler.
    return new ContentRepository(contentApiProvider.get(), streamApiProvider.get(), playerHandlerProvider.get());
  }

  public static ContentRepository_Factory create(Provider<ContentApi> contentApiProvider,
      Provider<StreamApi> streamApiProvider,
      Provider<PlayerHandler> playerHandlerProvider) {
    // Returns a fresh factory on every call; unlike a stateless factory, this one has no shared
    // instance.
    return new ContentRepository_Factory(contentApiProvider, streamApiProvider, playerHandlerProvider);
  }
}
