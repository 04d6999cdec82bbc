/*
 * Supplies a PackageUrlResolver for dependency injection by resolving a GraphQLCatalogRepository,
 * an AppConfig and an IssueUriBuilder and constructing the resolver from them directly. The
 * constructor, create and provideItemRepository all take the repository first, then AppConfig,
 * then IssueUriBuilder, and get() resolves them in that order.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository;
import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ItemRepositoryFactory implements Factory<PackageUrlResolver> {
    /**
     * Holds the AppConfig provider; graphqlProvider below holds the repository provider, as the
     * constructor assignments show.
     */
    private final Provider<AppConfig> kioskProvider;
    private final Provider<IssueUriBuilder> issueUriBuilderProvider;
    private final Provider<GraphQLCatalogRepository> graphqlProvider;

    public ItemRepositoryFactory(Provider<GraphQLCatalogRepository> repositoryProvider, Provider<AppConfig> appConfigProvider, Provider<IssueUriBuilder> issueUriBuilderProvider) {
        this.graphqlProvider = repositoryProvider;
        this.kioskProvider = appConfigProvider;
        this.issueUriBuilderProvider = issueUriBuilderProvider;
    }

    public static ItemRepositoryFactory create(Provider<GraphQLCatalogRepository> repositoryProvider, Provider<AppConfig> appConfigProvider, Provider<IssueUriBuilder> issueUriBuilderProvider) {
        return new ItemRepositoryFactory(repositoryProvider, appConfigProvider, issueUriBuilderProvider);
    }

    /**
     * Builds the resolver directly with no checkNotNullFromProvides check, like the other directly constructed
     * results.
     */
    public static PackageUrlResolver provideItemRepository(GraphQLCatalogRepository graphQLCatalogRepository, AppConfig appConfig, IssueUriBuilder issueUriBuilder) {
        return new PackageUrlResolver(graphQLCatalogRepository, appConfig, issueUriBuilder);
    }

    @Override
    public PackageUrlResolver get() {
        // A new resolver is constructed on each call, with fresh lookups from all three providers.
        return provideItemRepository(this.graphqlProvider.get(), this.kioskProvider.get(), this.issueUriBuilderProvider.get());
    }
}
