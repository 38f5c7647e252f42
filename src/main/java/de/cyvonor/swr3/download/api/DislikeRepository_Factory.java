/*
 * Supplies DislikeRepository to Dagger: each get pulls a LikeApi from its provider and constructs
 * a new repository.
 */
package de.cyvonor.swr3.download.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DislikeRepository_Factory implements Factory<DislikeRepository> {
  private final Provider<LikeApi> likeApiProvider;

  public DislikeRepository_Factory(Provider<LikeApi> likeApiProvider) {
    this.likeApiProvider = likeApiProvider;
  }

  @Override
  public DislikeRepository get() {
    return provideInstance(likeApiProvider);
  }

  public static DislikeRepository provideInstance(Provider<LikeApi> likeApiProvider) {
    return new DislikeRepository(likeApiProvider.get());
  }

  public static DislikeRepository_Factory create(Provider<LikeApi> likeApiProvider) {
    return new DislikeRepository_Factory(likeApiProvider);
  }

  /**
   * Builds the repository directly from a LikeApi the caller already holds, without going through
   * a provider.
   */
  public static DislikeRepository newDislikeRepository(LikeApi likeApi) {
    return new DislikeRepository(likeApi);
  }
}
