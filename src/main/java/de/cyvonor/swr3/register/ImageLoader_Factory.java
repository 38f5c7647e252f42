/*
 * Holds two providers and asks each one for a value on every get(). It passes the
 * AppRegisterStorage and the Context to the ImageLoader constructor in that order.
 */
package de.cyvonor.swr3.register;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ImageLoader on every get(); the component makes it a singleton.
 */
public final class ImageLoader_Factory implements Factory<ImageLoader> {
  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  private final Provider<Context> contextProvider;

  public ImageLoader_Factory(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<Context> contextProvider) {
    this.appRegisterStorageProvider = appRegisterStorageProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoader get() {
    return new ImageLoader(appRegisterStorageProvider.get(), contextProvider.get());
  }

  /**
   * Only wraps the providers; nothing is fetched from them until get() runs.
   */
  public static ImageLoader_Factory create(Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<Context> contextProvider) {
    return new ImageLoader_Factory(appRegisterStorageProvider, contextProvider);
  }
}
