/*
 * Creates LikeHandler instances from a DialogHandler provider and a LikeRepository provider.
 * create and the constructor only keep the providers; get resolves both and passes them to the
 * constructor in that order.
 */
package de.cyvonor.swr3.download;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.errors.DialogHandler;
import de.cyvonor.swr3.download.api.LikeRepository;

import javax.inject.Provider;

/**
 * Builds a new LikeHandler on every get(); the component makes it a singleton.
 */
public final class LikeHandler_Factory implements Factory<LikeHandler> {
  private final Provider<DialogHandler> dialogHandlerProvider;

  private final Provider<LikeRepository> likeRepositoryProvider;

  public LikeHandler_Factory(Provider<DialogHandler> dialogHandlerProvider,
      Provider<LikeRepository> likeRepositoryProvider) {
    this.dialogHandlerProvider = dialogHandlerProvider;
    this.likeRepositoryProvider = likeRepositoryProvider;
  }

  @Override
  public LikeHandler get() {
    // Both dependencies are fetched anew on each call, so whether they are shared depends on their
    // own providers.
    return new LikeHandler(dialogHandlerProvider.get(), likeRepositoryProvider.get());
  }

  public static LikeHandler_Factory create(Provider<DialogHandler> dialogHandlerProvider,
      Provider<LikeRepository> likeRepositoryProvider) {
    return new LikeHandler_Factory(dialogHandlerProvider, likeRepositoryProvider);
  }
}
