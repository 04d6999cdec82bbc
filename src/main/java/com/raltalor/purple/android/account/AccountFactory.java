/*
 * Builds an AccountServiceImpl for dependency injection from an AccountStorage and a
 * GraphQLCatalogRepository. The two providers are stored until get() is called. get() then asks
 * each provider for an instance and passes both to the static provideAccount, so every call
 * produces a new service object.
 */
package com.raltalor.purple.android.account;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;

public final class AccountFactory implements dagger.internal.Factory<AccountServiceImpl> {
    private final javax.inject.Provider<AccountStorage> accountStorageProvider;

    private final javax.inject.Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider;

    public AccountFactory(javax.inject.Provider<AccountStorage> accountStorageProvider, javax.inject.Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider) {
            this.accountStorageProvider = accountStorageProvider;
            this.graphQLCatalogRepositoryProvider = graphQLCatalogRepositoryProvider;
        }

    public static AccountFactory create(javax.inject.Provider<AccountStorage> accountStorageProvider, javax.inject.Provider<GraphQLCatalogRepository> graphQLCatalogRepositoryProvider) {
            return new AccountFactory(accountStorageProvider, graphQLCatalogRepositoryProvider);
        }

    /**
     * Static so that callers who already hold both dependencies can build the service without a
     * factory instance; nothing is cached.
     */
    public static AccountServiceImpl provideAccount(AccountStorage accountStorage, GraphQLCatalogRepository graphQLCatalogRepository) {
            return new AccountServiceImpl(accountStorage, graphQLCatalogRepository);
        }

    @Override
    public AccountServiceImpl get() {
            return provideAccount(this.accountStorageProvider.get(), this.graphQLCatalogRepositoryProvider.get());
        }
}
