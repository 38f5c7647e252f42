package de.cyvonor.android.impl.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.cyvonor.swr3.download.DepublishCallback;
import de.cyvonor.swr3.download.LikeHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Provides the application context, which the module is built with.
 */
@Module
public class AndroidModule {
  private final Context context;

  public AndroidModule(Context context) {
    // Every injected Context is this one. An activity passed in would live as long as the
    // component.
    this.context = context;
  }

  @Provides
  Context getAppContext() {
    return context;
  }

  /**
   * LikeHandler has no depublish hook of its own, so the callback is held here: registering
   * replaces it and unregistering clears it.
   */
  @Provides
  DepublishCallback provideDepublishCallback(LikeHandler likeHandler) {
    // This method is unscoped, so each injection gets its own holder. A callback registered on one
    // holder is not seen by the others.
    return new DepublishCallback() {
      private Function0<Unit> callback;

      @Override
      public void registerForDepublish(Function0<Unit> callback) {
        this.callback = callback;
      }

      @Override
      public void unregisterForDepublish() {
        callback = null;
      }
    };
  }
}
