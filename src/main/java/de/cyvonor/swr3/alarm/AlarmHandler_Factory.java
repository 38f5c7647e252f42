/*
 * Builds AlarmHandler in two steps. The constructor takes only the Context, and the player and
 * dialog handlers are then set as fields. Each provider is called once for every new instance.
 */
package de.cyvonor.swr3.alarm;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.player.PlayerHandler;

import javax.inject.Provider;

/**
 * Builds a new AlarmHandler on every get() and sets its injected fields; the component makes it a
 * singleton.
 */
public final class AlarmHandler_Factory implements Factory<AlarmHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerHandler> playerHandlerProvider;

  private final Provider<DialogHandler> dialogHandlerProvider;

  public AlarmHandler_Factory(Provider<Context> contextProvider,
      Provider<PlayerHandler> playerHandlerProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    this.contextProvider = contextProvider;
    this.playerHandlerProvider = playerHandlerProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
  }

  @Override
  public AlarmHandler get() {
    // Field injection happens after construction, so AlarmHandler's constructor must not use
    // playerHandler or dialogHandler, because both are still unset there.
    AlarmHandler instance = new AlarmHandler(contextProvider.get());
    AlarmHandler_MembersInjector.injectPlayerHandler(instance, playerHandlerProvider.get());
    AlarmHandler_MembersInjector.injectDialogHandler(instance, dialogHandlerProvider.get());
    // The two setters can run in either order, since each one assigns a single field.
    return instance;
  }

  public static AlarmHandler_Factory create(Provider<Context> contextProvider,
      Provider<PlayerHandler> playerHandlerProvider,
      Provider<DialogHandler> dialogHandlerProvider) {
    return new AlarmHandler_Factory(contextProvider, playerHandlerProvider, dialogHandlerProvider);
  }
}
