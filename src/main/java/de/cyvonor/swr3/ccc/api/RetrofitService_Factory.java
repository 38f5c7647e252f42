/*
 * Dagger factory that reads a Context from its provider at each get() and passes it to
 * RetrofitService's package-private constructor, which it can reach only because both share this
 * package.
 */
package de.cyvonor.swr3.ccc.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new RetrofitService on every get(); the component makes it a singleton.
 */
public final class RetrofitService_Factory implements Factory<RetrofitService> {
  private final Provider<Context> contextProvider;

  public RetrofitService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RetrofitService get() {
    return new RetrofitService(contextProvider.get());
  }

  /**
   * Each call wraps the given provider in a new factory.
   */
  public static RetrofitService_Factory create(Provider<Context> contextProvider) {
    return new RetrofitService_Factory(contextProvider);
  }
}
