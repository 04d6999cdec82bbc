/*
 * Supplies the AccountService binding to the dependency graph. Each get() pulls an
 * AccountServiceImpl from the provider and passes it through provideAccountService, which returns
 * that same object typed as the interface.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.account.AccountServiceImpl;

public final class AccountFactory implements dagger.internal.Factory<AccountService> {
  private final javax.inject.Provider<AccountServiceImpl> accountServiceImplProvider;

  public AccountFactory(javax.inject.Provider<AccountServiceImpl> accountServiceImplProvider) {
    this.accountServiceImplProvider = accountServiceImplProvider;
  }

  @Override
  public AccountService get() {
    return provideAccountService(accountServiceImplProvider.get());
  }

  public static AccountFactory create(javax.inject.Provider<AccountServiceImpl> accountServiceImplProvider) {
    return new AccountFactory(accountServiceImplProvider);
  }

  /**
   * The module's bind step runs first and its result is not kept. A null argument then fails
   * checkNotNullFromProvides with a NullPointerException; otherwise the argument itself is
   * returned.
   */
  public static AccountService provideAccountService(AccountServiceImpl accountService) {
    KioskModule.bindAccount(accountService);
    dagger.internal.Preconditions.checkNotNullFromProvides(accountService);
    return accountService;
  }
}
