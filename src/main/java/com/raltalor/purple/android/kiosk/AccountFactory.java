package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.account.AccountServiceImpl;

/**
 * Factory for the AccountService binding, backed by AccountServiceImpl.
 */
public final class AccountFactory implements h.b.d<AccountService> {
  private final k.a.a<AccountServiceImpl> accountServiceImplProvider;

  public AccountFactory(k.a.a<AccountServiceImpl> accountServiceImplProvider) {
    this.accountServiceImplProvider = accountServiceImplProvider;
  }

  @Override
  public AccountService get() {
    return provideAccountService(accountServiceImplProvider.get());
  }

  public static AccountFactory create(k.a.a<AccountServiceImpl> accountServiceImplProvider) {
    return new AccountFactory(accountServiceImplProvider);
  }

  /**
   * Binding is an identity cast; the null check throws if the provider yields null.
   */
  public static AccountService provideAccountService(AccountServiceImpl accountService) {
    KioskModule.bindAccount(accountService);
    h.b.g_2.e(accountService);
    return accountService;
  }
}
