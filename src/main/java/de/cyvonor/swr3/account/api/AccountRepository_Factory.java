/*
 * Wraps the AccountApi provider and calls it only inside get(). Each repository therefore receives
 * whatever AccountApi that provider returns when the repository is built.
 */
package de.cyvonor.swr3.account.api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AccountRepository on every get(); the component does not cache it.
 */
public final class AccountRepository_Factory implements Factory<AccountRepository> {
  private final Provider<AccountApi> accountApiProvider;

  public AccountRepository_Factory(Provider<AccountApi> accountApiProvider) {
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public AccountRepository get() {
    return new AccountRepository(accountApiProvider.get());
  }

  public static AccountRepository_Factory create(Provider<AccountApi> accountApiProvider) {
    return new AccountRepository_Factory(accountApiProvider);
  }
}
