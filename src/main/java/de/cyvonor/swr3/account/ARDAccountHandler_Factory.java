/*
 * Holds one provider for each ARDAccountHandler constructor parameter and resolves all four only
 * inside get(), so building the factory creates none of the dependencies.
 */
package de.cyvonor.swr3.account;

import android.content.Context;

import dagger.internal.Factory;

import de.cyvonor.swr3.account.api.AccountRepository;
import de.cyvonor.swr3.ccc.navigation.NavigationManager;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

/**
 * Builds a new ARDAccountHandler on every get(); the component makes it a singleton.
 */
public final class ARDAccountHandler_Factory implements Factory<ARDAccountHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public ARDAccountHandler_Factory(Provider<Context> contextProvider,
      Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    this.contextProvider = contextProvider;
    this.appRegisterStorageProvider = appRegisterStorageProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public ARDAccountHandler get() {
    // Each call takes a value from every provider. Because AccountRepository is not cached, each
    // handler built here gets its own repository.
    return new ARDAccountHandler(contextProvider.get(), appRegisterStorageProvider.get(), accountRepositoryProvider.get(), navigationManagerProvider.get());
  }

  /**
   * Does the same as the constructor: it only stores the four providers and resolves none of them.
   */
  public static ARDAccountHandler_Factory create(Provider<Context> contextProvider,
      Provider<AppRegisterStorage> appRegisterStorageProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new ARDAccountHandler_Factory(contextProvider, appRegisterStorageProvider, accountRepositoryProvider, navigationManagerProvider);
  }
}
