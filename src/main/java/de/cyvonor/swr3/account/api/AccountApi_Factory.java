/*
 * Builds AccountApi from two providers that are read only in get(). The AccountApi constructor
 * then asks the SwrServiceProvider for its AccountService, so each new instance makes that request
 * when it is built.
 */
package de.cyvonor.swr3.account.api;

import dagger.internal.Factory;

import de.cyvonor.swr3.ccc.api.SwrServiceProvider;
import de.cyvonor.swr3.register.AppRegisterStorage;

import javax.inject.Provider;

/**
 * Builds a new AccountApi on every get(); the component makes it a singleton.
 */
public final class AccountApi_Factory implements Factory<AccountApi> {
  private final Provider<SwrServiceProvider> swrServiceProvider;

  private final Provider<AppRegisterStorage> appRegisterStorageProvider;

  public AccountApi_Factory(Provider<SwrServiceProvider> swrServiceProvider,
      Provider<AppRegisterStorage> appRegisterStorageProvider) {
    this.swrServiceProvider = swrServiceProvider;
    this.appRegisterStorageProvider = appRegisterStorageProvider;
  }

  @Override
  public AccountApi get() {
    // The arguments follow the constructor's order: the service provider first, then the register
    // storage whose appId the account-info query sends.
    return new AccountApi(swrServiceProvider.get(), appRegisterStorageProvider.get());
  }

  public static AccountApi_Factory create(Provider<SwrServiceProvider> swrServiceProvider,
      Provider<AppRegisterStorage> appRegisterStorageProvider) {
    return new AccountApi_Factory(swrServiceProvider, appRegisterStorageProvider);
  }
}
