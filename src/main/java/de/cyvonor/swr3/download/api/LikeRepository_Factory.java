package de.cyvonor.swr3.download.api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new LikeRepository on every get(); the component makes it a singleton.
 */
public final class LikeRepository_Factory implements Factory<LikeRepository> {
  private final Provider<LikeApi> likeApiProvider;

  public LikeRepository_Factory(Provider<LikeApi> likeApiProvider) {
    this.likeApiProvider = likeApiProvider;
  }

  @Override
  public LikeRepository get() {
    // The provider is read in get(), not in the constructor, so a LikeApi is only obtained when a
    // repository is built.
    return new LikeRepository(likeApiProvider.get());
  }

  public static LikeRepository_Factory create(Provider<LikeApi> likeApiProvider) {
    return new LikeRepository_Factory(likeApiProvider);
  }
}
