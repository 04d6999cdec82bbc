/*
 * Dependency-injection factory for AccountStorage. get() asks the PreferenceStore provider for an
 * instance and passes it to provideAccountRepository, which constructs a new AccountStorage on
 * every call; create is a static shortcut for the constructor.
 */
package com.raltalor.purple.android.account;

import com.raltalor.purple.android.preferences.PreferenceStore;

public final class AccountRepositoryFactory implements dagger.internal.Factory<AccountStorage> {
    private final javax.inject.Provider<PreferenceStore> preferenceStoreProvider;

    public AccountRepositoryFactory(javax.inject.Provider<PreferenceStore> preferenceStoreProvider) {
            this.preferenceStoreProvider = preferenceStoreProvider;
        }

    public static AccountRepositoryFactory create(javax.inject.Provider<PreferenceStore> preferenceStoreProvider) {
            return new AccountRepositoryFactory(preferenceStoreProvider);
        }

    public static AccountStorage provideAccountRepository(PreferenceStore preferenceStore) {
            return new AccountStorage(preferenceStore);
        }

    @Override
    public AccountStorage get() {
            // The store is fetched when get() runs, not when the factory is built.
            return provideAccountRepository(this.preferenceStoreProvider.get());
        }
}
