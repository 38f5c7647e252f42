/*
 * Builds PlayerHandler instances for the dependency injection library, holding one provider for
 * each constructor argument. get() asks every provider for a value and builds a new handler from
 * them. Each call therefore repeats the constructor's side effects, such as making the stream
 * player active and creating a new sleep timer. create() is a static shortcut to the constructor.
 */
package de.cyvonor.swr3.player;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.download.DownloadHandler;
import de.cyvonor.swr3.download.LikeHandler;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.player.meta.stream.StreamApi;

import javax.inject.Provider;

/**
 * Builds a new PlayerHandler on every get(); the component makes it a singleton.
 */
public final class PlayerHandler_Factory implements Factory<PlayerHandler> {
  /**
   * The providers themselves are stored rather than their values, so no dependency is resolved
   * until get() runs.
   */
  private final Provider<StreamApi> streamApiProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<UrlPlayer> urlPlayerProvider;

  private final Provider<TrackUrlPlayer> trackUrlPlayerProvider;

  private final Provider<AppPlayer> appPlayerProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  private final Provider<LikeHandler> likeHandlerProvider;

  private final Provider<DownloadHandler> downloadHandlerProvider;

  public PlayerHandler_Factory(Provider<StreamApi> streamApiProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<UrlPlayer> urlPlayerProvider,
      Provider<TrackUrlPlayer> trackUrlPlayerProvider,
      Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider,
      Provider<LikeHandler> likeHandlerProvider,
      Provider<DownloadHandler> downloadHandlerProvider) {
    this.streamApiProvider = streamApiProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.urlPlayerProvider = urlPlayerProvider;
    this.trackUrlPlayerProvider = trackUrlPlayerProvider;
    this.appPlayerProvider = appPlayerProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
    this.likeHandlerProvider = likeHandlerProvider;
    this.downloadHandlerProvider = downloadHandlerProvider;
  }

  @Override
  public PlayerHandler get() {
    // The arguments follow the constructor's parameter order. Because every parameter has a
    // different type, putting two of them in the wrong order would not compile.
    return new PlayerHandler(streamApiProvider.get(), streamingPlayerProvider.get(), urlPlayerProvider.get(), trackUrlPlayerProvider.get(), appPlayerProvider.get(), dialogHandlerProvider.get(), likeHandlerProvider.get(), downloadHandlerProvider.get());
  }

  /**
   * This works the same as the constructor and returns a new factory each time it is called.
   */
  public static PlayerHandler_Factory create(Provider<StreamApi> streamApiProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<UrlPlayer> urlPlayerProvider,
      Provider<TrackUrlPlayer> trackUrlPlayerProvider,
      Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider,
      Provider<LikeHandler> likeHandlerProvider,
      Provider<DownloadHandler> downloadHandlerProvider) {
    return new PlayerHandler_Factory(streamApiProvider, streamingPlayerProvider, urlPlayerProvider, trackUrlPlayerProvider, appPlayerProvider, dialogHandlerProvider, likeHandlerProvider, downloadHandlerProvider);
  }
}
