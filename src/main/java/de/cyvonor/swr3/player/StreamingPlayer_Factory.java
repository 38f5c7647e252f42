/*
 * Supplies StreamingPlayer instances for dependency injection, holding one Provider per
 * constructor argument. get() pulls a value from each provider and passes them to the
 * StreamingPlayer constructor in its parameter order. create() is a static shortcut to the
 * constructor.
 */
package de.cyvonor.swr3.player;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.interfaces.player.variants.AppPlayer;
import de.cyvonor.swr3.player.meta.stream.StreamApi;
import de.cyvonor.swr3.tooltips.TooltipManager;

import javax.inject.Provider;

/**
 * Builds a new StreamingPlayer on every get(); the component makes it a singleton.
 */
public final class StreamingPlayer_Factory implements Factory<StreamingPlayer> {
  /**
   * Providers are only stored here; nothing is fetched from them until get() runs.
   */
  private final Provider<StreamApi> streamApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppPlayer> appPlayerProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  private final Provider<TooltipManager> tooltipManagerProvider;

  public StreamingPlayer_Factory(Provider<StreamApi> streamApiProvider,
      Provider<Context> contextProvider,
      Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider,
      Provider<TooltipManager> tooltipManagerProvider) {
    this.streamApiProvider = streamApiProvider;
    this.contextProvider = contextProvider;
    this.appPlayerProvider = appPlayerProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
    this.tooltipManagerProvider = tooltipManagerProvider;
  }

  @Override
  public StreamingPlayer get() {
    // The argument order must match StreamingPlayer's constructor: stream API, context, app
    // player, dialog handler, tooltip manager.
    return new StreamingPlayer(streamApiProvider.get(), contextProvider.get(), appPlayerProvider.get(), dialogHandlerProvider.get(), tooltipManagerProvider.get());
  }

  /**
   * Same as calling the constructor; the providers are kept exactly as given.
   */
  public static StreamingPlayer_Factory create(Provider<StreamApi> streamApiProvider,
      Provider<Context> contextProvider,
      Provider<AppPlayer> appPlayerProvider,
      Provider<DialogHandler> dialogHandlerProvider,
      Provider<TooltipManager> tooltipManagerProvider) {
    return new StreamingPlayer_Factory(streamApiProvider, contextProvider, appPlayerProvider, dialogHandlerProvider, tooltipManagerProvider);
  }
}
