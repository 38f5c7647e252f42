/*
 * Keeps a provider for the StreamApi and, on each get(), builds a TrackRepository from a fresh
 * get() of that provider. create is a static shortcut for the constructor.
 */
package de.cyvonor.swr3.tracks;

import dagger.internal.Factory;

import de.cyvonor.swr3.player.meta.stream.StreamApi;

import javax.inject.Provider;

/**
 * Builds a new TrackRepository on every get(); the component makes it a singleton.
 */
public final class TrackRepository_Factory implements Factory<TrackRepository> {
  private final Provider<StreamApi> streamApiProvider;

  public TrackRepository_Factory(Provider<StreamApi> streamApiProvider) {
    this.streamApiProvider = streamApiProvider;
  }

  @Override
  public TrackRepository get() {
    return new TrackRepository(streamApiProvider.get());
  }

  public static TrackRepository_Factory create(Provider<StreamApi> streamApiProvider) {
    return new TrackRepository_Factory(streamApiProvider);
  }
}
