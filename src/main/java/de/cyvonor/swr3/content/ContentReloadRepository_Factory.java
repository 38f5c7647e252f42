/*
 * Holds a ContentApi provider and asks it for an instance each time get() builds a repository;
 * create() only wraps that provider in a new factory.
 */
package de.cyvonor.swr3.content;

import dagger.internal.Factory;

import de.cyvonor.swr3.content.api.ContentApi;

import javax.inject.Provider;

/**
 * Builds a new ContentReloadRepository on every get(); the component makes it a singleton.
 */
public final class ContentReloadRepository_Factory implements Factory<ContentReloadRepository> {
  private final Provider<ContentApi> contentApiProvider;

  public ContentReloadRepository_Factory(Provider<ContentApi> contentApiProvider) {
    this.contentApiProvider = contentApiProvider;
  }

  @Override
  public ContentReloadRepository get() {
    // The provider is asked again on every call.
    return new ContentReloadRepository(contentApiProvider.get());
  }

  public static ContentReloadRepository_Factory create(Provider<ContentApi> contentApiProvider) {
    return new ContentReloadRepository_Factory(contentApiProvider);
  }
}
